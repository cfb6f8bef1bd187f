/*
 * native-lib: the app's native library in its plainest form. Splash loads it with
 * System.loadLibrary("native-lib"), and no Java code declares a native method, so it defines nothing.
 * The Maven build compiles it with gcc into target/native/libnative-lib.so (buildtools/AndroidBuild.java).
 */
