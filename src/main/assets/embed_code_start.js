var swingDeviceStart = window.swingDeviceStart || {};
