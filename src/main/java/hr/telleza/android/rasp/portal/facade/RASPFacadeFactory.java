package hr.telleza.android.rasp.portal.facade;

import android.content.Context;

import hr.telleza.android.rasp.portal.detection.RaspServiceLocator;
import hr.telleza.android.rasp.portal.facade.callback.RASPFacadeCallback;
import hr.telleza.android.rasp.portal.facade.callback.UpdateExternalIdentifierCallback;
import hr.telleza.android.rasp.portal.facade.exception.RASPFacadeException;
import hr.telleza.android.rasp.portal.model.RASPPortalInfo;
import hr.telleza.android.rasp.portal.model.RASPPortalInfo.WorkMode;
import hr.telleza.android.rasp.portal.model.rasp.RASPConfiguration;

/**
 * Holds everything needed to build a RASPFacade. Each createRASPFacade call builds a new service
 * locator and facade from these fields.
 */
public final class RASPFacadeFactory {
    public final Context context;
    public final RASPPortalInfo portalInfo;
    public final RASPFacadeCallback callback;
    public final RASPConfiguration configuration;
    public final UpdateExternalIdentifierCallback identifierCallback;

    public RASPFacadeFactory(Context context, RASPPortalInfo portalInfo, RASPConfiguration configuration, RASPFacadeCallback callback, UpdateExternalIdentifierCallback identifierCallback) {
        this.context = context;
        this.portalInfo = portalInfo;
        this.callback = callback;
        this.configuration = configuration;
        this.identifierCallback = identifierCallback;
    }

    /**
     * Convenience factory method.
     *
     * @param context            used to access functionalities provided by the system and/or by app framework
     * @param portalInfo         portal setup configuration
     * @param configuration      rasp detection configuration
     * @param callback           facade callbacks
     * @param identifierCallback external identifier update callbacks
     * @return new {@link RASPFacadeFactory} instance.
     */
    public static RASPFacadeFactory create(Context context, RASPPortalInfo portalInfo, RASPConfiguration configuration, RASPFacadeCallback callback, UpdateExternalIdentifierCallback identifierCallback) {
        return new RASPFacadeFactory(context, portalInfo, configuration, callback, identifierCallback);
    }

    /**
     * Resulting object can be used to detect various risk events, block application or limit functionality based on current security state.
     *
     * @param licenseChars license key associated with the package name of the application
     * @return new {@link RASPFacade} instance.
     * @throws RASPFacadeException when the license key is not valid or initialization fails
     */
    public RASPFacade createRASPFacade(char[] licenseChars) throws RASPFacadeException {
        // A new locator is built on every call, even when the factory is reused.
        RaspServiceLocator raspServiceLocator = new RaspServiceLocator(context, portalInfo, configuration, callback, identifierCallback);
        // The work mode comes from the portal info. The licence is checked against this context's
        // package name, so a key issued for another package fails.
        WorkMode workMode = portalInfo.workMode;
        String appPackageName = this.context.getPackageName();
        // The constructor checks the licence and starts tasks before returning. Any failure there
        // surfaces as RASPFacadeException.
        return new RASPFacade(raspServiceLocator, workMode, licenseChars, appPackageName);
    }
}
