/*
 * Turns an Image into a Document. The image source opens a processing session, its bitmap is
 * loaded into a VrsImage, Vrs builds document XML from that image and the image's metadata, and
 * Serializer parses the XML. Once the session opens, vrsImage is disposed and the session released
 * on every path.
 */
package com.cyvaren.mobile.sdk.factory;

import com.cyvaren.android.abc.document.Document;
import com.cyvaren.android.abc.document.Serializer;
import com.cyvaren.android.abc.vrs.Vrs;
import com.cyvaren.android.abc.vrs.VrsImage;
import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.mobile.sdk.annotations.ImageProcessor2;
import com.cyvaren.mobile.sdk.extraction.DocumentReader;

import javax.inject.Inject;

public class ImageDocumentReader
	implements DocumentReader {

	private final ImageProcessor2 imageSource;

	@Inject
	public ImageDocumentReader(ImageProcessor2 imageSource) {
		this.imageSource = imageSource;
	}

	@Override
	public Document readDocument(Image image) {
		Document result = null;
		Vrs engine = new Vrs();
		VrsImage vrsImage = new VrsImage();
		Serializer serializer = new Serializer();
		// The session is started before the try block, so a failure in startProcessing only
		// needs vrsImage disposed.
		ImageProcessor2.ProcessingSession session;
		try {
			session = imageSource.startProcessing(image);
		}
		catch (RuntimeException | Error e) {
			vrsImage.dispose();
			throw e;
		}
		try {
			String metadata = image.getImageMetaData();
			vrsImage.fromBitmap(session.getBitmap());
			int rc;
			// A non-zero return code ends the read with a RuntimeException that carries the
			// engine's message, so XML is never requested after a failed image load.
			if ((rc = (int) vrsImage.getLastReturnCode()) != 0)
				throw new RuntimeException(engine.getErrorMessage(rc));
			String documentXml = engine.getKtdxXML(vrsImage, metadata);
			if ((rc = engine.getLastReturnCode()) != 0)
				throw new RuntimeException(engine.getErrorMessage(rc));
			result = serializer.deserialize(documentXml);
		}
		finally {
			vrsImage.dispose();
			session.release();
		}
		return result;
	}
}
