/*
 * Declares the help screen's presenter and view interfaces: the presenter loads the data, and the
 * view displays the resulting HelpListBean.
 */
package com.galroren.yyzzj.module.help;

import com.galroren.yyzzj.base.BasePresenter;
import com.galroren.yyzzj.base.BaseView;
import com.galroren.yyzzj.bean.help.HelpListBean;

public class HelpContract {
    interface Presenter extends BasePresenter {
        void loadData();
    }

    interface HelpView extends BaseView<Presenter> {
        void showHelpList(HelpListBean bean);
    }
}
