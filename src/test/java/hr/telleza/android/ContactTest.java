package hr.telleza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hr.telleza.android.jimba.cecro.R;

/** Contact and social media from personalisation's support tab. */
@RunWith(RobolectricTestRunner.class)
public class ContactTest {

    @Rule public final BankRule server = new BankRule();

    @Test
    public void contactOpensSocialMediaWhoseLinksOpenOutside() throws Exception {
        ActivityPersonalize personalize = PersonalizeTest.openPersonalize();
        ((BottomNavigationView) personalize.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_support);
        AppStart.settle(500);
        Fragment contact = personalize.getSupportFragmentManager().findFragmentById(R.id.container_menu);
        assertTrue(String.valueOf(contact), contact instanceof ContactUsFragment);
        contact.getView().findViewById(R.id.social_media).performClick();
        AppStart.settle(500);
        Fragment social = personalize.getSupportFragmentManager().findFragmentById(R.id.container_menu);
        assertTrue(String.valueOf(social), social instanceof SocialMediaFragment);
        social.getView().findViewById(R.id.social_facebook).performClick();
        Intent link = shadowOf(personalize).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(personalize.getString(R.string.social_media_facebook_url), link.getDataString());
        personalize.onBackPressed();
        AppStart.settle(500);
        assertTrue(personalize.getSupportFragmentManager().findFragmentById(R.id.container_menu) instanceof ContactUsFragment);
    }
}
