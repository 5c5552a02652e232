package com.taobao.mtop.components.comp.login;

import android.view.View;

class DropButtonClickListener implements View.OnClickListener {
    final TaoBaoCombox combox;

    DropButtonClickListener(TaoBaoCombox combox) {
        this.combox = combox;
    }

    @Override
    public void onClick(View v) {
        // Shows the dialog from the builder again on each click.
        combox.dialogBuilder.show();
    }
}
