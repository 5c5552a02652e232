package com.taobao.mtop.components.comp.login;

import android.content.DialogInterface;

class UserSelectListener implements DialogInterface.OnClickListener {
    final TaoBaoCombox combox;

    UserSelectListener(TaoBaoCombox combox) {
        this.combox = combox;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the row index; the rows follow the order of userNames.
        combox.setText((String) combox.userNames.get(which));
    }
}
