package quatetia.core;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A dialog, styled as the login dialog, with an account field and a confirm button. Confirming
 * signs in with that account (in bind mode, binds the guest to it) and shows the login dialog
 * again.
 */
public class AccountSwitcher {
    public static void show(final Activity activity, final LoginFlowCallback callback, final boolean bind) {
        ResourceManager colors = ResourceManager.getInstance(activity.getApplicationContext());
        final Dialog dialog = new Dialog(activity, ResourceResolver.getStyleId(activity, "quatetia_dialog_custom_style"));
        LinearLayout body = new LinearLayout(activity);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setPadding(48, 48, 48, 48);
        body.setBackground(DrawableFactory.createGradient(new int[]{colors.getBackgroundColor()}, 20.0F));
        final EditText accountField = new EditText(activity);
        accountField.setHint("Account");
        accountField.setTextColor(colors.getTitleColor());
        Button confirm = new Button(activity);
        confirm.setText(bind ? "Bind" : "OK");
        confirm.setTextColor(colors.getButtonTextColor());
        confirm.setBackground(DrawableFactory.createGradient(colors.getButtonColors(), 20.0F));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callback.signInAs(accountField.getText().toString().trim(), bind);
                FloatLoginDialog.show(activity, callback);
            }
        });
        body.addView(accountField);
        body.addView(confirm);
        dialog.setContentView(body);
        dialog.setCancelable(false);
        dialog.show();
    }
}
