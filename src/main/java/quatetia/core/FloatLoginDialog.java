/*
 * Shows a floating dialog during login that displays a loading view and then either a welcome view
 * for the user or hands over to AccountSwitcher. show builds the views and dialog and displays it.
 * The login flow then drives the dialog through the FloatEventListener registered in bindCallback.
 * A successful login switches to the user view and, three seconds later, slides the dialog up and
 * dismisses it. Success and failure events act only while the dialog is showing.
 */
package quatetia.core;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FloatLoginDialog {

    private static ResourceManager resourceManager;

    private View baseView;
    private View userView;
    private View loadingView;
    private TextView bindButton;
    private ViewGroup bodyContainer;

    private LoginFlowCallback loginCallback;

    private Runnable dismissAction;
    private Dialog dialog;

    /**
     * Order matters: the static resource manager must be set before build styles the views, and
     * showDialog notifies the callback only after the dialog is shown.
     */
    static void show(Activity context, LoginFlowCallback callback) {
        resourceManager = ResourceManager.getInstance(context.getApplicationContext());
        FloatLoginDialog loginDialog = new FloatLoginDialog();
        loginDialog.build(context, callback);
        loginDialog.showDialog();
    }

    private void showDialog() {
        if (dialog != null) {
            dialog.show();
        }
        if (this.loginCallback != null) {
            this.loginCallback.onDialogShown();
        }
    }

    /**
     * Registers the event listener first, then inflates the three layouts. Their named child views
     * must exist or the styling calls throw. The dialog can only be closed from code, since back
     * presses and outside touches are disabled.
     */
    private void build(Activity context, LoginFlowCallback callback) {
        this.bindCallback(callback);
        LayoutInflater inflater = context.getLayoutInflater();
        this.baseView = ViewFinder.inflate(inflater, "quatetia_view_float_base");
        this.userView = ViewFinder.inflate(inflater, "quatetia_view_float_logined5");
        this.loadingView = ViewFinder.inflate(inflater, "quatetia_view_loading");
        this.bodyContainer = (ViewGroup) ViewFinder.findView(baseView, "body");
        this.applyBackground();
        this.styleButtons();
        this.onBuilt();

        dialog = new Dialog(context, ResourceResolver.getStyleId(context, "quatetia_dialog_custom_style"));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(this.baseView);
        dialog.setCancelable(false);
    }

    private void bindCallback(LoginFlowCallback callback) {
        this.loginCallback = callback;
        callback.setFloatEventListener(new FloatEventListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoginSuccess(final String account, final String name) {
                if (FloatLoginDialog.this.dialog != null && dialog.isShowing()) {
                    loadingView.post(new Runnable() {
                        @Override
                        public void run() {
                            // For account "" and name "Guest", the bind button is shown and
                            // "Guest" is displayed. For account "a1", the button is hidden and
                            // "a1" is shown.
                            switchView(userView);
                            // 根据 account 是否存在来控制绑定按钮的显示
                            if (bindButton != null) {
                                bindButton.setVisibility(TextUtils.isEmpty(account) ? View.VISIBLE : View.GONE);
                            }
                            // account 为空时显示 name
                            String displayName = TextUtils.isEmpty(account) ? name : account;
                            setAccountName(displayName);
                        }
                    });
                }
            }

            @Override
            public void onLoginFailed(final String error) {
                // Replaces this dialog with the account switcher in non-bind mode and then nulls
                // the field, so later events and the pending auto-close check do nothing.
                if (FloatLoginDialog.this.dialog != null && dialog.isShowing()) {
                    loadingView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (FloatLoginDialog.this.dialog != null) {
                                FloatLoginDialog.this.dialog.dismiss();
                            }
                            AccountSwitcher.show((Activity) loadingView.getContext(), loginCallback, false);
                            dialog = null;
                        }
                    });
                }
            }

            @Override
            public void setDismissAction(Runnable action) {
                FloatLoginDialog.this.dismissAction = action;
            }

            @Override
            public void onLoading() {
                switchView(loadingView);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void setAccountName(String name) {
        TextView nameText = (TextView) ViewFinder.findView(userView, "user_account_tv");
        if (nameText != null) {
            nameText.setText(name);
        }
    }

    private void onBuilt() {
    }

    private void applyBackground() {
        // 对话框背景
        int solidBgColor = resourceManager.getBackgroundColor();
        Drawable bgDrawable = DrawableFactory.createGradient(new int[]{solidBgColor}, 20.0F);
        ViewFinder.findView(baseView, "dialog_bg").setBackground(bgDrawable);
    }

    private void styleButtons() {
        TextView switchBtn = (TextView) ViewFinder.findView(userView, "switch_btn");
        TextView accountTv = (TextView) ViewFinder.findView(userView, "user_account_tv");
        // getButtonColors serves as the gradient colour list and, through its first element, as
        // the account text colour, so it must hold at least one colour.
        bindButton = (TextView) ViewFinder.findView(userView, "bind_btn");

        // 设置按钮配色
        accountTv.setTextColor(resourceManager.getButtonColors()[0]);
        switchBtn.setBackground(DrawableFactory.createGradient(resourceManager.getButtonColors(), 20.0F));
        bindButton.setBackground(DrawableFactory.createGradient(resourceManager.getButtonColors(), 20.0F));

        // 标题和欢迎文字的配色
        TextView userTitle = (TextView) ViewFinder.findView(userView, "user_tv");
        TextView welcomeText = (TextView) ViewFinder.findView(userView, "welcome_tv");
        
        // 设置统一的标题颜色
        userTitle.setTextColor(resourceManager.getTitleColor());
        welcomeText.setTextColor(resourceManager.getTitleColor());
        
        // 按钮文字颜色
        switchBtn.setTextColor(resourceManager.getButtonTextColor());
        bindButton.setTextColor(resourceManager.getButtonTextColor());

        // Both buttons close this dialog and open AccountSwitcher, with false here and true from
        // the bind button. Nulling dialog afterwards makes the pending auto-close and later login
        // events skip it.
        switchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FloatLoginDialog.this.dialog != null) {
                    FloatLoginDialog.this.dialog.dismiss();
                }
                AccountSwitcher.show((Activity) v.getContext(), loginCallback, false);
                dialog = null;
            }
        });
        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FloatLoginDialog.this.dialog != null) {
                    FloatLoginDialog.this.dialog.dismiss();
                }
                AccountSwitcher.show((Activity) v.getContext(), loginCallback, true);
                dialog = null;
            }
        });
    }

    /**
     * Showing the user view also schedules an auto-close 3000 ms later. It slides out only if the
     * dialog is still showing, so pressing a button before then means nothing happens. The body
     * swap removes the old child before adding the target, and errors are printed rather than
     * thrown.
     */
    private void switchView(final View target) {
        if (target == this.userView) {
            target.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        if (FloatLoginDialog.this.dialog != null && FloatLoginDialog.this.dialog.isShowing()) {
                            slideOutAndDismiss();
                        }
                    }
                },
                3000L
            );
        }
        MainThreadExecutor.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    ViewFinder.removeAllViews(bodyContainer);
                    ViewFinder.addView(bodyContainer, target);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void slideOutAndDismiss() {
        // Animates the whole base view to a translationY of -300 over 600 ms before the dialog
        // closes.
        ObjectAnimator animator = ObjectAnimator.ofFloat(baseView, "translationY", -300.0F).setDuration(600L);
        animator.addListener(
            new Animator.AnimatorListener() {
                public void onAnimationCancel(Animator animation) {}

                // Dismisses only while the field is non-null, then runs the stored dismiss action;
                // the field itself is not cleared here.
                public void onAnimationEnd(Animator animation) {
                    if (FloatLoginDialog.this.dialog != null) {
                        FloatLoginDialog.this.dialog.dismiss();
                        if (FloatLoginDialog.this.dismissAction != null) {
                            FloatLoginDialog.this.dismissAction.run();
                        }
                    }
                }

                public void onAnimationRepeat(Animator animation) {}

                public void onAnimationStart(Animator animation) {}
            });
        animator.start();
    }
}
