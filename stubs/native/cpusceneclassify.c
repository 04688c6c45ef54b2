/* Stand-in for the OCR engine's native library libcpusceneclassify.so (not available): the
 * engine's members are Java in stubs/com/baidu/engocr, so the library only has to load. */
