package hr.telleza.android.crypto2;

import hr.telleza.android.biometricssdk.DataUtils;
import hr.telleza.android.tokenbasesdk.dataModel.SecretCharBuffer;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.crypto.Cipher;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * Main processor class that is in a charge of preparation an initial hello message and further decryption of key provisioning messages.
 *
 * Threading: The class is not thread safe.
 */
public final class DskppMessageProcessor {

    /**
     * Data model extracted from hello message response.
     */
    private SecretCharBuffer dataModel;

    /**
     * Holds value of pskc builder instance, used to prepare initial hello message.
     */
    private PskcBuilder helloBuilder;

    /**
     * Instance of decryptor used to process the key provisioning server message.
     */
    private PskcDecryptor processor;

    /**
     * Constructor, initializing default PSKC builder and decryptor processor.
     */
    public DskppMessageProcessor() {
        this.helloBuilder = new PskcBuilder();
        this.processor = new PskcDecryptor();
    }

    /**
     * Constructor initializing PSKC builder with provided cipher and default decryptor processor.
     *
     * @param cipher        {@link javax.crypto.Cipher} instance passed to the PSKC builder.
     * @param keyAgreeMode  Ignored; the builder always receives a fixed value.
     */
    public DskppMessageProcessor(Cipher cipher, int keyAgreeMode){
        this.helloBuilder = new PskcBuilder(cipher, 245);
        this.processor = new PskcDecryptor();
    }

    /**
     * Creates an initial hello message for key provisioning server.
     *
     * @param request   An instance holding data used to build the hello message. See {@link CreateHelloRequest}
     * @return          An instance holding encoded hello message and derived key, or null if serialization fails. See {@link CreateHelloResult}
     */
    public final CreateHelloResult createHelloMessage(CreateHelloRequest request) throws TokenBaseException {
        // Checks run in this order and the first null field raises IllegalArgumentException;
        // nothing is built until all of them pass.
        if(DataUtils.isNull(request)) {
            throw new IllegalArgumentException("Create dskpp hello message request is null!");
        }

        if(DataUtils.isNull(request.getAuthenticationMacAlgorithm())) {
            throw new IllegalArgumentException("Authentication mac algorithm is null!");
        }

        if(DataUtils.isNull(request.getEncryptionAlgorithm())) {
            throw new IllegalArgumentException("Encryption algorithm is null!");
        }

        if(DataUtils.isNull(request.getMacAlgorithm())) {
            throw new IllegalArgumentException("Mac algorithm is null!");
        }

        if(DataUtils.isNull(request.getClientId())) {
            throw new IllegalArgumentException("Client id is null!");
        }

        if(DataUtils.isNull(request.getPassword())) {
            throw new IllegalArgumentException("Password is null!");
        }

        if(DataUtils.isNull(request.getServerUrl())) {
            throw new IllegalArgumentException("Server url is null!");
        }

        // build runs outside the try, so a TokenBaseException from it propagates to the caller,
        // while only serializer failures below turn into a null result.
        HelloMessage helloMessage = helloBuilder.build(request);
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance(System.getProperty(XmlPullParserFactory.PROPERTY_NAME), null);
            XmlSerializer serializer = factory.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);
            helloMessage.serialize(serializer);
            // The serialized hello is kept because processKeyProvRequest hands it to the
            // decryptor; every successful call overwrites it.
            this.dataModel = SecretCharBuffer.fromString(writer.toString());

            // The derived key is read only after build has run for this request.
            return new CreateHelloResult(this.dataModel, helloBuilder.getDerivedKey());
        }
        catch (XmlPullParserException e) {

        } catch (IOException e) {

        }

        return null;
    }

    /**
     * Decrypts provided key provisioning server message.
     *
     * @param request       An instance holding key provisioning server response message string, clientId, password and key lengths.
     * @return              Processed key provisioning response, or null if the message couldn't be parsed.
     */
    public final ProcessKeyProvResponse processKeyProvRequest(ProcessKeyProvServerRequest request) throws TokenBaseException {
        if(DataUtils.isNull(request)) {
            throw new IllegalArgumentException("ProcessKeyProvServerRequest is null!");
        }

        if(DataUtils.isNull(request.getClientId())) {
            throw new IllegalArgumentException("ClientId is null!");
        }

        if(DataUtils.isNull(request.getPassword())) {
            throw new IllegalArgumentException("Password is null!");
        }

        // The request data is not among these checks; a null value fails with NullPointerException
        // at the toString call below, not with IllegalArgumentException.
        if(DataUtils.isNull(request.getKeyLengths())) {
            throw new IllegalArgumentException("AuthAlgorithmsKeyLength is null!");
        }

        XmlPullParserFactory factory;
        try {
            factory = XmlPullParserFactory.newInstance();

            // Namespace awareness must be on so the server message elements are reported with
            // their namespace URIs rather than as raw prefixed names.
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(request.getRequestData().toString()));
            ServerMessageParser msg = new ServerMessageParser().parse(parser);

            ProcessKeyProvMessage decryptorMessage = new ProcessKeyProvMessage();
            decryptorMessage.setPassword(request.getPassword());
            // This is whatever the last successful createHelloMessage or setDataModel stored; it
            // is null if neither has run, and it is not checked here.
            decryptorMessage.setDataModel(dataModel);
            decryptorMessage.setKeyLengths(request.getKeyLengths());
            decryptorMessage.setServerMessage(msg);
            // The decryptor receives the payload data taken from the parsed message, not the raw
            // XML text of the request.
            decryptorMessage.setRequestData(SecretCharBuffer.fromString(msg.getPayload().getData()));

            return processor.decrypt(decryptorMessage);
        }
        catch (XmlPullParserException e) {

        }

        return null;
    }

    /**
     * Data model setter.
     */
    public final void setDataModel(SecretCharBuffer dataModel) {
        // Lets a new processor continue an exchange by supplying the stored hello model before
        // processKeyProvRequest is called.
        this.dataModel = dataModel;
    }

    /**
     * Simple wrapper containing responses from {@link #createHelloMessage(CreateHelloRequest)}.
     */
    public final static class CreateHelloResult{
        private SecretCharBuffer requestModel;
        private SecretCharBuffer responseModel;

        CreateHelloResult(SecretCharBuffer requestModel, SecretCharBuffer responseModel){
            this.requestModel = requestModel;
            this.responseModel = responseModel;
        }

        /**
         * Serialized version of initial hello message.
         */
        public final SecretCharBuffer getRequestModel() {
            return this.requestModel;
        }

        /**
         * Derived key model instance, provided by the PSKC builder.
         */
        public final SecretCharBuffer getResponseModel() {
            return this.responseModel;
        }
    }
}
