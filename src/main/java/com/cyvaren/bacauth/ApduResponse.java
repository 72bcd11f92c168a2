/*
 * Wraps a response APDU whose last two bytes are the status words SW1 and SW2, with any data bytes
 * before them.
 */
package com.cyvaren.bacauth;

public class ApduResponse {

    private byte[] raw;

    private static void validateLength( byte[] raw ) {
        if( raw.length < 2 ) {
            throw new IllegalArgumentException( "apdu must be at least 2 bytes long" );
        }
    }

    public byte[] getRawBytes()
    {
        return this.raw.clone();
    }

    /**
     * Copies the input before checking its length, so later changes to the caller's array do not
     * reach this object.
     */
    public ApduResponse( byte[] raw )
    {
        byte[] copy = raw.clone();
        validateLength( copy );
        this.raw = copy;

    }

    public byte[] getData()
    {
        // Returns everything except the two status bytes, so a 5-byte response yields 3 data bytes
        // and a 2-byte one yields an empty array.
        byte[] data = new byte[ raw.length - 2 ];
        System.arraycopy( raw, 0, data, 0, data.length );
        return data;
    }

    public byte getSw1()
    {
        return raw[ raw.length - 2 ];
    }

    public byte getSw2()
    {
        return raw[ raw.length - 1 ];
    }

    @Override
    public String toString() {
        // Integer.toHexString widens the signed byte first, so an SW1 of 0x90 prints as ffffff90.
        return "ApduResponse: "+this.raw.length+" bytes,"+
                " SW1= "+ Integer.toHexString( getSw1() )+" bytes,"+
                "SW2= "+ Integer.toHexString( getSw2() );
    }

}
