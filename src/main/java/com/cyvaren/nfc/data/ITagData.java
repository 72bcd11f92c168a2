package com.cyvaren.nfc.data;

import com.cyvaren.kmc.ken.engines.data.Image;

/**
 * What a passport chip read gives: the MRZ (DG1), the face image (DG2) and the document security
 * object (EF.SOD) for passive authentication.
 */
public interface ITagData {
    byte[] getDocumentSecurityObject();

    Image getFaceImage();

    IMRZResult getMRZInformation();
}
