/*
 * Shows the photo variants from the "previewphotolist" intent extra as a row of color swatches and
 * a horizontal preview strip, then turns the chosen variants into an order. The activity holds the
 * shared bean list, selectedPhoto and the selectAll flag. Swatch clicks and the select-all toggle
 * rewrite the beans' checked status, and refreshPhotoList then rebuilds the strip from that state.
 * Pressing pay serializes the chosen photo numbers to JSON and hands them to OrderCreator, which
 * leads to PayActivity with the returned order.
 */
package com.galroren.yyzzj.module.editphoto;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galroren.yyzzj.R;
import com.galroren.yyzzj.dialog.LoadingDialog;
import com.galroren.yyzzj.base.BaseActivity;
import com.galroren.yyzzj.bean.order.Order;
import com.galroren.yyzzj.bean.preview.PreviewPhotoBean;
import com.galroren.yyzzj.bean.preview.PreviewPhotoListBean;
import com.galroren.yyzzj.config.Constants;
import com.galroren.yyzzj.module.pay.PayActivity;
import com.galroren.yyzzj.module.preview.OrderCreator;
import com.galroren.yyzzj.view.view.ListAdapter;
import com.galroren.yyzzj.view.view.ListListeners;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class EditPhotoActivity extends BaseActivity implements View.OnClickListener  {
    public static final String EXTRA_PRINT_PHOTO_BEAN = "preview_print_photo_bean";
    public static final String EXTRA_PHOTO_BEAN = "previewphotobean";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window's content out of screenshots and non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_edit_photo);
        // initView must run first, because it loads list and creates colorAdapter, and
        // initSelection uses both.
        initView();
        initSelection();
    }

    /**
     * Needs a non-empty list, since list.get(0) throws IndexOutOfBoundsException otherwise.
     */
    private void initSelection() {
        list.get(0).setChekedStatus(1);
        selectedPhoto = list.get(0);
        colorAdapter.setList(list);
        colorAdapter.notifyDataSetChanged();
    }

    private static final String TAG = "编辑图片";
    private ImageView backView;
    private LoadingDialog loadingDialog;
    private RecyclerView colorRecycler;
    private ListAdapter colorAdapter;
    private List<PreviewPhotoBean> list;
    private RelativeLayout payLayout;
    private RecyclerView photoRecycler;
    private ListAdapter photoAdapter;
    private PreviewPhotoBean selectedPhoto;
    private boolean selectAll;
    private View selectAllView;
    private void initView() {
        loadingDialog = new LoadingDialog(this);
        // The extra is cast and used without a null check, so the activity must be started with a
        // PreviewPhotoListBean under this key.
        PreviewPhotoListBean bean = (PreviewPhotoListBean) getIntent().getSerializableExtra("previewphotolist");
        list = bean.getPhotoList();
        backView = (ImageView) findViewById(R.id.editphoto_back);
        payLayout = (RelativeLayout) findViewById(R.id.preview_pay);
        TextView mTvName = (TextView) findViewById(R.id.mTvName);
        mTvName.setText(Constants.Select_Size_Name);
        TextView tvMsg = (TextView) findViewById(R.id.mTv);
        tvMsg.setText("("+ Constants.Select_Size_width +" x "+Constants.Select_Size_height+" px )");
        colorRecycler = (RecyclerView) findViewById(R.id.editphoto_color);
        // The span count equals the number of beans, so all swatches sit in one grid row, and
        // GridLayoutManager rejects a span count below 1.
        colorRecycler.setLayoutManager(new GridLayoutManager(this, list.size()));
        colorRecycler.setAdapter(getAdapter());
        backView.setOnClickListener(this);
        payLayout.setOnClickListener(this);
        selectAllView = findViewById(R.id.mTvSelectAll);
        selectAllView.setOnClickListener(this);
        // The select-all control appears only when the spec allows choosing the whole color set.
        selectAllView.setVisibility(bean.getSpec().isCanSelectColorMeal()?View.VISIBLE:View.GONE);
        photoRecycler = (RecyclerView) findViewById(R.id.mRecyclePhoto);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        photoRecycler.setLayoutManager(manager);
        photoRecycler.setAdapter(getPhotoAdapter());
        // This runs before initSelection, so selectedPhoto is still null here and refreshPhotoList
        // falls back to the first bean.
        refreshPhotoList();
        colorAdapter.setOnItemClickListener(new ListListeners.OnItemClickListener() {
            @Override
            public void onItemClick(View v) {
                int position = colorRecycler.getChildAdapterPosition(v);
                if(position<list.size()&&position>=0){
                    // Every bean is cleared and then only the clicked one is checked, so a swatch
                    // click leaves exactly one selection and cancels select-all.
                    for(int i=0;i<list.size(); i++){
                        list.get(i).setChekedStatus(0);
                    }
                    list.get(position).setChekedStatus(1);
                    colorAdapter.notifyDataSetChanged();
                    selectedPhoto = list.get(position);
                    selectAll = false;
                    refreshPhotoList();
                }
            }
        });
    }

    /**
     * refreshPhotoList uses photoAdapter directly, so this must have run before the first refresh,
     * as it does in initView.
     */
    private ListAdapter getPhotoAdapter() {
        if(photoAdapter==null){
            photoAdapter = new ListAdapter(this);
            photoAdapter.setTemplate(new PhotoAdapter(this));
        }
        return photoAdapter;
    }

    /**
     * Builds a fresh list for the strip: all beans in select-all mode, otherwise only the selected
     * bean. For example, with three colors and the second one clicked, only the second is shown.
     */
    private void refreshPhotoList() {
        if(list==null) return;
        List<PreviewPhotoBean> data = new ArrayList<>();
        if(selectAll){
            data.addAll(list);
        }else {
            if(selectedPhoto==null){
                selectedPhoto = list.get(0);
            }
            data.add(selectedPhoto);
        }
        photoAdapter.setList(data);
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.editphoto_back:
                finish();
                break;
            case R.id.mTvSelectAll://全选
                selectAll = !selectAll;
                updateSelection();
                refreshPhotoList();
                break;
            case R.id.preview_pay:
                String data = buildPhotoNumbers();
                submitOrder(data);
                break;
        }
    }

    /**
     * For example, select-all mode with beans numbered p1 and p2 gives ["p1","p2"], and single
     * mode gives a one-element array holding the selected bean's number.
     */
    private String buildPhotoNumbers() {
        List<String> photoNumbers = new ArrayList<>();
        if(!selectAll){
            photoNumbers.add(selectedPhoto.getPhotoNumber());
        }else {
            for(int i=0;i<list.size();i++){
                photoNumbers.add(list.get(i).getPhotoNumber());
            }
        }
        JSONArray jsonArray = new JSONArray(photoNumbers);
        return jsonArray.toString();
    }

    /**
     * Both modes end with the first bean checked and selected: select-all checks every bean, and
     * turning it off unchecks them all and then rechecks the first.
     */
    private void updateSelection(){
        for (int i = 0; i< list.size(); i++){
            list.get(i).setChekedStatus(selectAll?1:0);
        }
//色调
        if(list.size()<=0){
            return;
        }
        list.get(0).setChekedStatus(1);
        selectedPhoto = list.get(0);
        colorAdapter.notifyDataSetChanged();
    }


    private void showLoading() {
        if(loadingDialog!=null&&!loadingDialog.isShowing()){
            loadingDialog.show();
        }
    }
    private void hideLoading() {
        if(loadingDialog!=null&&loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    /**
     * Creates the swatch adapter on the first call, and initView relies on this call to assign
     * colorAdapter before it attaches the click listener.
     */
    private ListAdapter getAdapter() {
        if(colorAdapter==null){
            colorAdapter = new ListAdapter(this);
            colorAdapter.setTemplate(new ColorAdapter(this));
        }
        return colorAdapter;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The onPageStart call here pairs with onPageEnd in onPause under the same TAG.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);          //统计时长
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    private void submitOrder(String data) {
        // The selectAll flag goes with the numbers, and on success the returned Order is passed to
        // PayActivity under the "order" extra.
        new OrderCreator().create(data, selectAll, new OrderCreator.OrderCallback() {
            @Override
            public void onSuccess(Order order) {
                Intent intent = new Intent(EditPhotoActivity.this, PayActivity.class);
                intent.putExtra("order", order);
                startActivity(intent);
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }
}
