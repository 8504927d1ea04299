/*
 * Reads a username and password, refuses to send the form while either field is empty, and
 * otherwise builds a LoginModel and sends it through AuthManagerAdmin. The view fields are
 * assigned in onViewCreated and read later by the click listener and by both reply callbacks, so
 * login() relies on that method having run first. The screen does no navigation itself; its only
 * way onward is the event it posts on AdminNavigationBus after a successful reply.
 */
package com.fenvitor.player.library.admin.views;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.admin.AdminNavigationBus;
import com.fenvitor.player.library.admin.managers.auth.AuthManagerAdmin;
import com.fenvitor.player.library.utils.StringUtil;
import com.fenvitor.playerlibrary.editor.model.AuthorizationData;
import com.fenvitor.playerlibrary.editor.model.LoginModel;

import rx.functions.Action1;

/**
 * Admin login screen. A successful login stores the token in AuthManagerAdmin and posts
 * SHOW_STATIONS; a refused one leaves the form as it is and says so.
 */
public class LoginFragment extends Fragment {

    private static final String TAG = LoginFragment.class.getSimpleName();

    private EditText username;
    private EditText password;
    private Button loginBtn;

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.an_admin_login_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(getString(R.string.an_login));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        username = (EditText) view.findViewById(R.id.username);
        password = (EditText) view.findViewById(R.id.password);
        loginBtn = (Button) view.findViewById(R.id.login_btn);

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are checked before any request is made, so an empty form costs no
                // network call and leaves the button enabled.
                if (StringUtil.isStringEmpty(username.getText().toString())
                        || StringUtil.isStringEmpty(password.getText().toString())) {
                    Toast.makeText(getActivity(), getString(R.string.an_admin_enter_credentials), Toast.LENGTH_SHORT).show();
                } else {
                    login();
                }
            }
        });
    }

    private void login() {
        LoginModel loginModel = new LoginModel();
        // Only the username is trimmed; the password is sent exactly as typed, surrounding spaces
        // included.
        loginModel.setUsername(username.getText().toString().trim());
        loginModel.setPassword(password.getText().toString());

        // The button stays disabled while the request runs, so one tap sends one login.
        loginBtn.setEnabled(false);
        // Each of the two callbacks enables the button again, so it ends up enabled whether the
        // login succeeds or fails.
        AuthManagerAdmin.getInstance().login(loginModel).subscribe(new Action1<AuthorizationData>() {
            @Override
            public void call(AuthorizationData authorizationData) {
                // The AuthorizationData of the reply is not read in this callback.
                loginBtn.setEnabled(true);
                AdminNavigationBus.getInstance().post(AdminNavigationBus.UiEvent.SHOW_STATIONS);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // The typed username and password stay in their fields, so the user can correct
                // them and tap again.
                throwable.printStackTrace();
                loginBtn.setEnabled(true);
                // Only shown while this screen is attached; the reply may come after it left.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), getString(R.string.an_admin_login_failed), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
