/*
 * Shows an expandable FAQ list. onCreate builds a HelpPresenter, which registers itself through
 * attachPresenter, then loadData asks it for entries, which arrive in showHelpList. The activity
 * is also the click listener handed to HelpAdapter, so tapping a question toggles that entry's
 * open flag, and tapping an image opens its tagged URL in a WebDialog.
 */
package com.galroren.yyzzj.module.help;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.galroren.yyzzj.R;
import com.galroren.yyzzj.bean.help.HelpBean;
import com.galroren.yyzzj.bean.help.HelpListBean;
import com.galroren.yyzzj.dialog.WebDialog;
import com.galroren.yyzzj.view.view.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends Activity implements View.OnClickListener,HelpContract.HelpView {
    @Override
    public void attachPresenter(HelpContract.Presenter presenter) {
        setPresenter(presenter);
    }

    private ImageView backView;
    private RecyclerView helpRecycler;
    private ListAdapter helpAdapter;
    private List<HelpBean> list = new ArrayList<>();
    private HelpContract.Presenter presenter;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        // The presenter's constructor calls attachPresenter, so presenter is set once this line
        // runs, and loadData below must come after it.
        new HelpPresenter(this);
        initView();
        loadData();
    }

    private void initView() {
        backView = (ImageView) findViewById(R.id.help_back);
        helpRecycler = (RecyclerView) findViewById(R.id.help_list);
        helpRecycler.setLayoutManager(new LinearLayoutManager(this));
        helpRecycler.setAdapter(getAdapter());
        // The adapter gets this list instance, and showHelpList later appends to it rather than
        // replacing it.
        helpAdapter.setList(list);
        backView.setOnClickListener(this);
        webDialog = new WebDialog(this);
    }

    private void loadData() {
        presenter.loadData();
    }

    public void setPresenter(HelpContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showHelpList(HelpListBean listBean) {
        if(listBean!=null&&listBean.getHelpList()!=null){
            // Entries are appended without clearing, so a second successful load would list each
            // entry twice.
            list.addAll(listBean.getHelpList());
            helpAdapter.notifyDataSetChanged();
        }
        helpAdapter.notifyDataSetChanged();
    }

    public ListAdapter getAdapter() {
        if(helpAdapter==null){
            helpAdapter = new ListAdapter(this);
            helpAdapter.setTemplate(new HelpAdapter(this));
        }
        return helpAdapter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.help_back:
                finish();
                break;
            case R.id.template_help_questionlayout:
                // HelpAdapter tags the question row with its Integer position, and the range check
                // keeps a stale tag from indexing outside list.
                int position = (int) v.getTag();
                if(position>=0&&position<list.size()){
                    // Flips the open flag, and the rebind then shows or hides the answer and swaps
                    // the arrow icon.
                    list.get(position).setIsopen(!list.get(position).getIsopen());
                    helpAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.template_help_image1:
                // HelpAdapter tags each image view with its image URL string.
                openWebDialog((String) v.getTag());
                break;
            case R.id.template_help_image2:
                openWebDialog((String) v.getTag());
                break;
            case R.id.template_help_image3:
                openWebDialog((String) v.getTag());
                break;
        }
    }

    private WebDialog webDialog;
    /**
     * The one dialog is reused, and each tap loads the new URL into it before showing it.
     */
    private void openWebDialog(String url) {
        if (webDialog!=null) {
            webDialog.loadUrl(url);
            webDialog.show();
        }
    }
}
