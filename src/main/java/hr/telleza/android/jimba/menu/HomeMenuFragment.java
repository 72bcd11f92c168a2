/*
 * Adapts the generic sliding menu to the home screen. It inflates its own layout, wires the close,
 * home-or-login and submenu-back buttons, and shows a header built from the session's user alias,
 * falling back to the plain menu label. Choosing the loan calculator entry, through either
 * openFragment or selectClass, launches a view intent for a link resource instead of a fragment.
 * Tapping the last group while the application's active token is ready asks for logout
 * confirmation. The isLastItem flag used for that is set by MenuFragment.onItemClick, which
 * therefore runs before the check.
 */
package hr.telleza.android.jimba.menu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import hr.telleza.android.ActivityLogin;
import hr.telleza.android.JimbaApplication;
import hr.telleza.android.SessionPreferences;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.userdata.UserRepository;
import hr.telleza.android.loan_calculator.LoanCalculatorFragment;
import hr.telleza.android.tokenfacadesdk.TokenFacade;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.FragmentLookup;

public class HomeMenuFragment extends MenuFragment {
    private View rootView;
    private SessionPreferences session;
    private int selectedIndex = 0;
    /**
     * Picks the home activity when the token named by the session's current token name is ready,
     * otherwise the login activity. In both cases it finishes the hosting activity, so back
     * navigation does not return to the menu host.
     */
    private void navigateToHome(View view)

    {

        if( TokenFacade.isTokenReady(new SessionPreferences(getContext()).getCurrentTokenName())){ //check if token is ready
            Intent intent = new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityHome.class));
            startActivity(intent);
            if(getActivity() != null)
                getActivity().finish();

        }else{
            Intent intent = new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityLogin.class));
            startActivity(intent);
            if(getActivity() != null)
                getActivity().finish();
        }

    }

    /**
     * Uses the same token check and targets as navigateToHome. This is the handler the
     * closeSlidingMenu button keeps, because it is registered after navigateToHome's listener on
     * the same view.
     */
    private void navigateToHomeOrLogin(View view) {

        if( TokenFacade.isTokenReady(new SessionPreferences(getContext()).getCurrentTokenName())){ //check if token is ready
            Intent intent = new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityHome.class));
            startActivity(intent);
            if(getActivity() != null)
                getActivity().finish();

        }else{
            Intent intent = new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityLogin.class));
            startActivity(intent);
            if(getActivity() != null)
                getActivity().finish();
        }


    }


    private void hideSubMenuClicked(View view){
        hideSubMenu();
    }

    /**
     * Views the loan calculator link string through ACTION_VIEW, so the system picks an app for
     * the URI and no fragment replaces the navigator's container.
     */
    private void openLoanCalculator() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.loan_calculator_link)));
        startActivity(browserIntent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_menu;
    }

    /** Highlights the menu entry of clazz and opens its screen, as a tap on it would. */
    public void selectItem(Class clazz) {
        selectClass(clazz);
    }

    /** Opens the screen of clazz and closes the menu. */
    public void openItem(Class clazz) {
        openFragment(clazz);
    }

    @Override
    public void hideSubMenu() {
        super.hideSubMenu();
    }

    @Override
    public void openFragment(Class clazz) {
        // clazz is checked for null before equals. A null clazz falls through to
        // super.openFragment, which does nothing for null.
        if (clazz!=null && clazz.equals(LoanCalculatorFragment.class)) {
            openLoanCalculator();
        } else {
            super.openFragment(clazz);
        }
    }

    @Override
    public void highlightGroupByClass(Class clazz) {
        super.highlightGroupByClass(clazz);
    }

    @Override
    public void selectClass(Class clazz) {
        // Unlike openFragment, clazz must be non-null here because equals is called on it
        // directly.
        if (clazz.equals(LoanCalculatorFragment.class)) {
            openLoanCalculator();
        } else {
            super.selectClass(clazz);
        }
    }

    @Override
    public void setItemSubtitle(Class clazz, String subtitle) {
        super.setItemSubtitle(clazz, subtitle);
    }

    /**
     * rootView and session are assigned in onCreateView, so this must only run after the view has
     * been created. The header becomes the hello string followed by the alias only when a user id
     * other than -1 is stored and that user's alias is non-empty.
     */
    public void refreshUsername() {

        UserRepository userRepository = new UserRepository(getActivity());
        userRepository.open();

        if (session.getCurrentUser() != -1 && !TextUtils.isEmpty(session.getCurrentUserAlias(requireContext()))) {

            String cutomWelcome = getResources().getString(R.string.hello)+session.getCurrentUserAlias(requireContext());
            ((TextView) rootView.findViewById(R.id.text_username)).setText(cutomWelcome);

        } else {
            ((TextView) rootView.findViewById(R.id.text_username)).setText(R.string.menu);
        }

        // As a last guard, an empty header is replaced with the menu label.
        if(((TextView) rootView.findViewById(R.id.text_username)).getText().toString().equals("")){
            ((TextView) rootView.findViewById(R.id.text_username)).setText(R.string.menu);
        }

        userRepository.close();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The stored locale is applied before super.onCreateView inflates the layout and builds
        // the menu rows from string resources.
        AppUtils.applyStoredLocale(getActivity());
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        session = new SessionPreferences(getActivity());
        UserRepository userRepository = new UserRepository(getActivity());
        userRepository.open();

        //close the sliding menu
        rootView.findViewById(R.id.closeMenu).setOnClickListener(view -> {
            // The hosting BaseSlidingMenuActivity is looked up at click time, then its sliding
            // menu is toggled.
            FragmentLookup.findHostOfType(this, null, BaseSlidingMenuActivity.class).toggleSlidingMenu();
        });

        //navigate to home or login
        rootView.findViewById(R.id.closeSlidingMenu).setOnClickListener(view -> navigateToHome(view));

        //set close sliding menu
        rootView.findViewById(R.id.closeSlidingMenu).setOnClickListener(view -> navigateToHomeOrLogin(view));

        // With no current user (id -1) the header shows the menu label. Otherwise it keeps the
        // layout's text until refreshUsername fills it.
        if (session.getCurrentUser() == -1) {
            ((TextView) rootView.findViewById(R.id.text_username)).setText(R.string.menu);
        }

        if(((TextView) rootView.findViewById(R.id.text_username)).getText().toString().equals("")){
            ((TextView) rootView.findViewById(R.id.text_username)).setText(R.string.menu);
        }

        //go back to the main menu while a submenu is open
        ((Button) rootView.findViewById(R.id.closeSubMenu)).setOnClickListener(view -> {
            hideSubMenuClicked(view);
        });

        userRepository.close();

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // super.onItemClick must run first: it resets and then sets the static isLastItem that the
        // condition below reads.
        super.onItemClick(parent,view, position, id);
        Log.e("menu_pos", position+"");
        JimbaApplication application = (JimbaApplication) getActivity().getApplication();
        // isLastItem is only true when the tapped group has no sub-items and sits at the last
        // group position. The dialog also needs an active token that exists and is ready.
        if( isLastItem && (application.getToken().getActiveToken() != null && application.getToken().getActiveToken().isTokenReady())){
            AppUtils.showLogoutConfirmDialog( getActivity(),session);
        }

    }
}
