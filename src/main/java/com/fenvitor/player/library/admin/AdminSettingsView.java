/*
 * Settings-screen UI component whose view is a single row that opens the admin activity when
 * tapped. The base component uses generateView to build the view, and getTYPENAME reports this
 * component's type key.
 */
package com.fenvitor.player.library.admin;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIObject;

public class AdminSettingsView extends UIComponent {

    public static final String TYPENAME = "settings_admin";

    private View openAdmin;
    private TextView openAdminText;

    public AdminSettingsView(AppCompatActivity activity, UIComponent parent, FragmentManager fragmentManager, final UIObject params, final UIObject privateParams) {
        super(activity, parent, fragmentManager, params, privateParams);
    }

    @Override
    protected View generateView() {
        // Inflated without a parent, so the layout root's own layout params are not applied at
        // this point.
        View view = getLayoutInflater().inflate(R.layout.an_settings_admin, null);
        openAdmin = view.findViewById(R.id.open_admin);
        openAdminText = (TextView) view.findViewById(R.id.open_admin_text);
        // The label text is set in code from a string resource instead of being taken from the
        // layout.
        openAdminText.setText(getContext().getString(R.string.an_open_admin));
        openAdmin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap starts a new admin activity from an explicit intent that carries no
                // extras.
                Intent playerAdminIntent = new Intent(getContext(), PlayerAdminActivity.class);
                getContext().startActivity(playerAdminIntent);
            }
        });
        return view;
    }

    @Override
    public String getTYPENAME() {
        return TYPENAME;
    }
}
