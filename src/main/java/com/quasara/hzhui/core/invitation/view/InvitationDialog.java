/*
 * Shows a fixed rules layout as a Dialog in the theme passed in, and closes it when tv_close is
 * tapped or the user touches outside it.
 */
package com.quasara.hzhui.core.invitation.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.quasara.hzhui.R;

/**
 * Rules of the invite-friends activity, opened from the rule icon of InvitationActivity.
 */
public class InvitationDialog extends Dialog {

    public InvitationDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_invitation);
        // Both a tap outside and the tv_close button dismiss the dialog.
        setCanceledOnTouchOutside(true);
        findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
