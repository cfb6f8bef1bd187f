var swingDeviceScript = window.swingDeviceScript || {};
