/*
 * Connects the help view to HelpModel: constructing it registers it with the view, and loadData
 * forwards each successful fetch to showHelpList.
 */
package com.galroren.yyzzj.module.help;

import com.galroren.yyzzj.bean.help.HelpListBean;

public class HelpPresenter implements HelpContract.Presenter {
    private HelpContract.HelpView view;
    private HelpModel model;

    public HelpPresenter(HelpContract.HelpView view) {
        this.view = view;
        model = new HelpModel();
        // Because registration happens here, the view has its presenter as soon as this
        // constructor returns.
        view.attachPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void loadData() {
        model.loadHelpList(new HelpModel.Callback() {
            @Override
            public void onSuccess(HelpListBean bean) {
                view.showHelpList(bean);
            }
        });
    }
}
