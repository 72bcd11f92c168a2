/*
 * Represents an ISO 7816 style command APDU as separate header, length, payload and
 * expected-length fields, and serialises them into one byte array on request. Each field is fixed
 * at construction, and the getters hand the stored values back unchanged.
 */
package com.cyvaren.bacauth;

import org.apache.commons.lang3.ArrayUtils;

public class ApduCommand
{

    private byte cla;
    private byte ins;
    private byte p1;
    private byte p2;
    private byte lc;
    private byte[] payload;
    private byte le;
    private boolean hasLe;
    private byte[] encoded;

    //CLA INS P1 P2 Lc Payload Le
    public ApduCommand(byte cla,
                       byte ins,
                       byte p1,
                       byte p2,
                       byte lc,
                       byte[] payload,
                       byte le,
                       boolean hasLe)
    {
        this.cla = cla;
        this.ins = ins;
        this.p1 = p1;
        this.p2 = p2;
        this.lc = lc;
        this.payload = payload;
        this.le = le;
        this.hasLe = hasLe;

    }

    /**
     * Builds the array in order as CLA INS P1 P2, then Lc only if it is nonzero, then the payload
     * only if it is non-null and non-empty, then Le only if hasLe is set. For example, lc=0, a
     * null payload, hasLe=true and le=0 give five bytes. The encoded field is rebuilt on every
     * call.
     */
    public byte[] toBytes()
    {
        encoded = new byte[]{cla, ins, p1, p2};
        if (lc != 0)
        {
            encoded = ArrayUtils.add(encoded, lc);
        }
        if (null != payload && payload.length > 0)
        {
            encoded = ArrayUtils.addAll(encoded, payload);
        }
        if (hasLe)
        {
            encoded = ArrayUtils.add(encoded, le);
        }
        return encoded;
    }

    public byte getCla()
    {
        return cla;
    }

    public byte[] getPayload()
    {
        return payload;
    }

    public byte getIns()
    {
        return ins;
    }

    public byte getLc()
    {
        return lc;
    }

    public byte getLe()
    {
        return le;
    }

    public byte getP1()
    {
        return p1;
    }

    public byte getP2()
    {
        return p2;
    }

    public boolean hasLeFlag()
    {
        return hasLe;
    }


}
