package hr.telleza.android.rasp.portal.facade;

import org.junit.Test;

import hr.telleza.android.rasp.portal.detection.ProbeHolder;
import hr.telleza.android.rasp.portal.detection.SecureString;
import hr.telleza.android.rasp.portal.facade.exception.RASPFacadeException;

/** RASP creation is refused without a licence key issued for the package. */
public class RASPFacadeLicenceTest {

    @Test(expected = RASPFacadeException.class)
    public void anEmptyLicenceKeyIsRefused() throws Exception {
        RASPFacade.validateLicence(new ProbeHolder(null), SecureString.fromChars(new char[0]), "hr.telleza.android.jimba.cecro");
    }
}
