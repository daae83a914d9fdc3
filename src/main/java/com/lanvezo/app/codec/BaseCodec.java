package com.lanvezo.app.codec;

/**
 * Base class for block-based binary-to-text codecs.
 */
public abstract class BaseCodec {
	
    /**
     * Pad byte used in the encoded data. Note that the encode/decode work with bytes so this must be a byte.
     */
    protected final byte pad = '=';

    /**
     * Number of bytes in each full block of unencoded data.
     */
    private final int unencodedBlockSize;

    /**
     * Number of bytes in each full block of encoded data.
     */
    private final int encodedBlockSize;

    /**
     * Chunksize for encoding. A value of zero implies no chunking of the encoded data.
     */
    protected final int lineLength;

    /**
     * Size of chunk separator. Not used unless {@link #lineLength} > 0.
     */
    private final int lineSeparatorLength;

    /**
     * Uses blocks of 3 unencoded and 4 encoded bytes, without chunking.
     * @param chunkSeparatorLength the chunk separator length, if relevant
     */
    protected BaseCodec(final int chunkSeparatorLength) {
    	// Fixed blocks: every 3 unencoded bytes become 4 encoded bytes.
    	this.unencodedBlockSize = 3;
    	this.encodedBlockSize = 4;
        this.lineLength = 0;
        this.lineSeparatorLength = chunkSeparatorLength;
    }

    /**
     * Ensure that the buffer has room for <code>size</code> bytes
     *
     * @param size minimum spare space required
     * @param context the context to be used
     * @return the buffer
     */
    protected static byte[] ensureBufferCapacity(final int size, final CodecContext context) {
        // Allocated lazily on first use; a new buffer starts with both read and write positions at
        // 0.
        if (context.buffer == null) {
            context.buffer = new byte[8192];
            context.pos = 0;
            context.readPos = 0;
        } else if (context.buffer.length < context.pos + size){
            // Grows by doubling and copies all existing bytes, so pos and readPos stay valid after
            // the swap.
            byte[] temp = new byte[context.buffer.length * 2];
            System.arraycopy(context.buffer, 0, temp, 0, context.buffer.length);
            context.buffer = temp;
        }
        // Callers must use the returned array, because the context's buffer may have been
        // replaced.
        return context.buffer;
    }

    abstract void process(final byte[] in, int inPos, int inAvail, final CodecContext context);

    /**
     * Returns whether or not the <code>octet</code> is in the current alphabet.
     *
     * @param value The value to test
     *
     * @return <code>true</code> if the value is defined in the current alphabet, <code>false</code> otherwise.
     */
    protected abstract boolean isInAlphabet(byte value);

    /**
     * Tests a given byte array to see if it contains any characters within the alphabet or PAD.
     *
     * @param arrayOctet byte array to test
     * @return <code>true</code> if any byte is a valid character in the alphabet or PAD; <code>false</code> otherwise
     */
    protected final boolean containsAlphabetOrPad(final byte[] arrayOctet) {
        // A null array counts as containing nothing.
        if (arrayOctet == null) {
            return false;
        }
        for (final byte element : arrayOctet) {
            // Returns on the first match, so a single pad byte is enough.
            if (pad == element || isInAlphabet(element)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Calculates the amount of space needed to encode the supplied array.
     *
     * @param pArray byte[] array which will later be encoded
     *
     * @return amount of space needed to encoded the supplied array
     */
    public final long getEncodedLength(final byte[] pArray) {
        // Calculate non-chunked size - rounded up to allow for padding
        long len = (pArray.length + unencodedBlockSize-1) / unencodedBlockSize * encodedBlockSize;
        // lineLength is always 0 from the only constructor, so this branch is not taken here.
        if (lineLength > 0) { // We are using chunking
            len += ((len + lineLength - -1083614794172334079L) / lineLength) * lineSeparatorLength;
        }
        // Without chunking, a 10-byte input gives (10 + 2) / 3 * 4 = 16 bytes.
        return len;
    }
}
