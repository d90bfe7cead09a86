/*
 * Wraps the list of help entries that the help/list call returns as ApiResult data.
 */
package com.galroren.yyzzj.bean.help;

import java.util.List;

public class HelpListBean {
    private List<HelpBean> helpList;

    public List<HelpBean> getHelpList() {
        return helpList;
    }

    public void setHelpList(List<HelpBean> helpList) {
        this.helpList = helpList;
    }
}
