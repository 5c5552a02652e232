package com.taobao.mtop.components.comp.login;

import android.view.View;

class DropButtonClickListener implements View.OnClickListener {
    final TaoBaoCombox combox;

    DropButtonClickListener(TaoBaoCombox c) {
        this.combox = c;
    }

    @Override
    public void onClick(View v) {
        combox.dialogBuilder.show();
    }
}
