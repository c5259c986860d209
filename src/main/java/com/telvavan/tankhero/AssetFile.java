package com.telvavan.tankhero;

import java.nio.ByteBuffer;

/**
 * Result of one asset load: the byte count and the buffer holding them.
 */
class AssetFile {
    int numBytes;
    ByteBuffer bytebuffer = null;
}
