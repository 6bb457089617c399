/*
 * Stand-in for libcom.kyant.hct.so, the native half of the maker's colour library, which is not
 * to be had. JadeToneApp loads it before Hct.init(); the JVM stand-in under stubs/java/com/kyant/hct
 * does the colour work, so this library is empty.
 */
