/*
 * Lets the user enter a recipient name, phone number, region and detailed address, prefilled from
 * an address passed in the intent, and saves it through UserManager. Tapping the region field
 * opens a bottom popup with three linked wheels for province, city and district, read from a local
 * AddressDatabase. The province, city and area fields hold the current names, and each wheel
 * change reloads the levels below it. Confirming the popup writes those three names into
 * tv_location. save validates the form, then updates the passed address or adds a new one, and on
 * success returns RESULT_OK to the caller.
 */
package com.lannezo.robot.phone.ui.freecartoon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.AddressResult;
import com.lannezo.robot.app.biz.UserManager;
import com.lannezo.robot.app.util.address.AddressDatabase;
import com.lannezo.robot.app.util.address.OnWheelChangeListener;
import com.lannezo.robot.app.util.address.WheelView;
import com.lannezo.robot.app.util.address.adapter.CityAdapter;
import com.lannezo.robot.app.util.address.adapter.DistrictAdapter;
import com.lannezo.robot.app.util.address.adapter.ProvinceAdapter;
import com.lannezo.robot.app.util.address.model.Region;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;

import java.util.List;

public class EditUserAddressActivity extends StatActivity implements View.OnClickListener, OnWheelChangeListener {
    private static final String TAG = "EditUserAddressActivity";

    @Bind(R.id.tv_titlebar_title)
    TextView title;

    @Bind(R.id.tv_location)
    TextView tv_location;

    @Bind(R.id.tv_location_detail)
    EditText locationInfo;      //地址详细

    @Bind(R.id.tv_buyer_name)
    EditText buyer_name;

    @Bind(R.id.tv_buyer_tel)
    EditText buyer_tel;

    /**
     * The popup and its three wheels are created again each time showLocationPicker runs, and the
     * wheels are only usable after that.
     */
    PopupWindow locationPopup;
    WheelView provinceWheel;
    WheelView cityWheel;
    WheelView districtWheel;

    AddressDatabase addressDb;

    /**
     * Opened in loadProvinces and handed to every region query.
     */
    SQLiteDatabase db;
    /**
     * These lists back the three wheels, and a wheel's current item index is used to pick an entry
     * from its matching list.
     */
    private List<Region> provinces;
    private List<Region> cities;
    private List<Region> districts;

    private ProvinceAdapter provinceAdapter;
    private CityAdapter cityAdapter;
    private DistrictAdapter districtAdapter;

    /**
     * Positions of the saved names within the lists, found when the picker opens. A name that is
     * not found gives 0.
     */
    int provinceIndex;
    int cityIndex;
    int districtIndex;
    /**
     * Names of the current selection. They start from the passed address, change with the wheels
     * and are sent on save, while tv_location only displays them.
     */
    private String province;
    private String city;
    private String area;


    /**
     * Text size handed to each wheel adapter.
     */
    int textSize = 15;

    public int state = 0;

    /**
     * Address passed in through start. Its id is kept on update, and when it is null save adds a
     * new address instead.
     */
    AddressResult.Addresss editAddress;

    /**
     * Linear search by region name. An empty name, a null or empty list, and no match all give 0,
     * so the wheel falls back to its first entry. For names [A, B, C], value B returns 1 and value
     * D returns 0.
     */
    private int findIndex(List<Region> info, String value) {
        if (TextUtils.isEmpty(value) || info == null || info.isEmpty()) {
            return 0;
        }
        for (int i = 0; i < info.size(); i++) {
            if (TextUtils.equals(info.get(i).getName(), value)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Dims the activity behind the popup: the picker sets alpha 0.5 when it opens and the dismiss
     * listener sets it back to 1.0.
     */
    private void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow()
                .getAttributes();
        lp.alpha = alpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Request code 1001 lets the caller match the RESULT_OK that is set after a successful save.
     */
    public static void start(Activity activity, AddressResult.Addresss addresss) {
        Intent intent = new Intent(activity, EditUserAddressActivity.class);
        AndroidUtil.putSerializableParam1(intent, addresss);
        activity.startActivityForResult(intent, 1001);
    }

    /**
     * 刷新 地区选择
     */
    private void refreshDistricts(boolean fromTop) {
        // Reloads districts for the city wheel's current item and gives the district wheel a fresh
        // adapter. fromTop is true when a wheel above changed, and then area moves to the first
        // district. With false, a non-empty area is kept. With no cities the list is cleared and
        // area becomes empty.
        int cityItem = cityWheel.getCurrentItem();
        if (cities.size() > 0 && cityItem < cities.size()) {
            districts = addressDb.getDistricts(db, "" + cities.get(cityItem).getId(), ""
                    + cities.get(cityItem).getParentId());
        } else {
            districts.clear();
        }
        districtAdapter = new DistrictAdapter(this, districts);
        districtAdapter.setTextSize(textSize);
        districtWheel.setViewAdapter(districtAdapter);

        if (districts.size() > 0) {
            if (TextUtils.isEmpty(area) || fromTop) {
                area = districts.get(0).getName();
                districtWheel.setCurrentItem(0);
            }
        } else {
            area = "";
        }
    }

    /**
     * 刷新 城市选项
     */
    private void refreshCities(boolean fromTop) {
        // Same pattern one level up: cities are loaded for the current province, and city is reset
        // to the first entry when fromTop is true or city is empty. The districts are then
        // refreshed with the same flag, so a province change carries through to city and area.
        int provinceItem = provinceWheel.getCurrentItem();
        if (provinces.size() > 0 && provinceItem < provinces.size()) {
            cities = addressDb.getCities(db, "" + provinces.get(provinceItem).getId());
        } else {
            cities.clear();
        }
        cityAdapter = new CityAdapter(this, cities);
        cityAdapter.setTextSize(textSize);
        cityWheel.setViewAdapter(cityAdapter);

        if (cities.size() > 0) {
            if (TextUtils.isEmpty(city) || fromTop) {
                city = cities.get(0).getName();
                cityWheel.setCurrentItem(0);
            }
        } else {
            city = "";
        }

        refreshDistricts(fromTop);
    }

    /**
     * 表单验证
     *
     *
     * @return true 为成功
     */
    private boolean validateForm(String userNameStr, String buyerTelStr, String locationInfoStr, String locationStr) {
        String msg;

        // Checks run in this order and only the first failure is toasted. The name must be 2 to 15
        // characters, the phone must pass either the mobile or the landline check, a region must
        // be chosen, and the detail must be 5 to 50 characters. For example, a 1-character name
        // fails the minimum-length check even when every other field is empty.
        if (TextUtils.isEmpty(userNameStr)) {
            msg = "请输入收货人的姓名";
        } else if (userNameStr.length() > 15) {
            msg = "收货人的姓名最多15个字符";
        } else if (userNameStr.length() < 2) {
            msg = "收货人的姓名至少2个字符";
        } else if (TextUtils.isEmpty(buyerTelStr)) {
            msg = "请选择收货人的联系方式";
        } else if (!AndroidUtil.isValidPhone(buyerTelStr) && !AndroidUtil.isValidLandline(buyerTelStr)) {
            msg = "请输入正确的联系方式";
        } else if (TextUtils.isEmpty(locationStr)) {
            msg = "请选择收货人的地址";
        } else if (TextUtils.isEmpty(locationInfoStr)) {
            msg = "请输入详细的收货地址";

        } else if (locationInfoStr.length() < 5) {
            msg = "收货地址至少5个字符";
        } else if (locationInfoStr.length() > 50) {
            msg = "收货地址最多50个字符";
        } else {

            return true;
        }
        ToastUtil.show(msg);
        return false;
    }

    private void fillFields() {
        title.setText(("填写个人信息"));
        // This runs from onCreate, so the fields are filled from the address passed in the intent
        // once, and the user's edits stay when the screen resumes.
        editAddress = (AddressResult.Addresss) AndroidUtil.getSerializableParam1(this);
        // When no address was passed, the inputs stay empty and the region names stay null.
        if (editAddress != null) {
            city =  editAddress.city;
            province = editAddress.province;
            area = editAddress.area;

            buyer_name.setText(editAddress.receiver);
            buyer_tel.setText(editAddress.mobile);
            locationInfo.setText(editAddress.detail);
        }

        tv_location.setOnClickListener(this);

        // The region text is shown only when all three names exist, so a partly filled address
        // leaves tv_location as the layout has it.
        if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city) && !TextUtils.isEmpty(area)) {
            tv_location.setText(province + " " + city + " " + area);
        }
    }

    private void loadProvinces() {
        // Opens the region database and finds the saved province, city and area positions before
        // building the adapters. An empty province defaults to the first one in the list.
        addressDb = AddressDatabase.getInstance(EditUserAddressActivity.this);
        db = addressDb.openDatabase();
        provinces = addressDb.getProvinces(db);

        provinceIndex = findIndex(provinces, province);

        if (provinces.size() > 0) {
            if (TextUtils.isEmpty(province)) {
                province = provinces.get(0).getName();
            }
            cities = addressDb.getCities(db, "" + provinces.get(provinceIndex).getId());
            cityIndex = findIndex(cities, city);

        }

        if (cities.size() > 0) {
            districts = addressDb.getDistricts(db, "" + cities.get(cityIndex).getId(), cities.get(cityIndex).getParentId());
            districtIndex = findIndex(districts, area);
        }

        // The province adapter is set before its current item. refreshCities(false) then builds
        // the city and district adapters and keeps the names found above.
        provinceAdapter = new ProvinceAdapter(EditUserAddressActivity.this, provinces);
        provinceAdapter.setTextSize(textSize);
        provinceWheel.setViewAdapter(provinceAdapter);
        provinceWheel.setCurrentItem(provinceIndex);
        cityWheel.setCurrentItem(cityIndex);
        districtWheel.setCurrentItem(districtIndex);

        refreshCities(false);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // The new index names the matching region. Province and city changes refresh with true, so
        // the lower wheels jump to their first entries. For example, picking another province sets
        // city and area to that province's first city and that city's first district.
        if (wheel == provinceWheel) {
            province = provinces.get(newValue).getName();
            refreshCities(true);
        }
        if (wheel == cityWheel) {
            city = cities.get(newValue).getName();
            refreshDistricts(true);
        }
        if (wheel == districtWheel) {
            area = districts.get(newValue).getName();
        }

    }


    /**
     * A new popup is inflated on every call and made focusable, touchable and outside-touchable.
     * The wheels' change listeners are attached before loadProvinces sets their adapters and
     * current items.
     */
    public void showLocationPicker() {
        View locationLayout = LayoutInflater.from(this).inflate(R.layout.popup_locationchoose, null);
        locationPopup = new PopupWindow(locationLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        locationPopup.setTouchable(true);
        locationPopup.setFocusable(true);
        locationPopup.setOutsideTouchable(true);

        setWindowAlpha(this, 0.5f);

        locationPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

                setWindowAlpha(EditUserAddressActivity.this, 1.0f);

            }
        });
        locationPopup.setAnimationStyle(R.style.popup_locationchoose_bottom);
        provinceWheel = (WheelView) locationLayout.findViewById(R.id.provinceView);
        cityWheel = (WheelView) locationLayout.findViewById(R.id.cityView);
        districtWheel = (WheelView) locationLayout.findViewById(R.id.districtView);
        TextView okBtn = (TextView) locationLayout.findViewById(R.id.btn_myinfo_sure);
        TextView cancelBtn = (TextView) locationLayout.findViewById(R.id.btn_myinfo_cancel);
        cancelBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);

        provinceWheel.setVisibleItems(3);
        cityWheel.setVisibleItems(3);
        districtWheel.setVisibleItems(3);
        provinceWheel.addChangingListener(this);
        cityWheel.addChangingListener(this);
        districtWheel.addChangingListener(this);

        loadProvinces();
    }


    @OnClick(R.id.iv_titlebar_back)
    public void back() {
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.tv_location:
                // Hides the soft keyboard first. The window token of buyer_tel serves because
                // every view in the window shares it. The popup is rebuilt and then shown at the
                // bottom of the screen.
                InputMethodManager  mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(buyer_tel.getWindowToken(), 0);
                showLocationPicker();
                locationPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                break;

            case R.id.btn_myinfo_sure:
                tv_location.setText(province + " " + city + " " + area);
                // falls through: the popup is dismissed in both cases

            case R.id.btn_myinfo_cancel:
                locationPopup.dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be bound before fillFields writes into them.
        setContentView(R.layout.activity_obtain_cartoon);
        ButterKnife.bind(this);
        fillFields();
    }

    @OnClick(R.id.btn_save_use)
    public void save() {
        String userName = buyer_name.getText().toString().trim(); // 收货人的姓名
        String tel = buyer_tel.getText().toString().trim();        // 收货人的联系方式
        String locationDetail = locationInfo.getText().toString().trim(); // 收货人的详细地址
        // tv_location's text is read only to check that a region was chosen. The region parts that
        // are sent come from province, city and area.
        String address = tv_location.getText().toString().trim(); // 收货人的所在地区



        if (validateForm(userName, tel, locationDetail, address)) {
            if (editAddress != null) {
                // A new object carries the edited values together with the original id for the
                // update call.
                AddressResult.Addresss addresss = new AddressResult.Addresss();
                addresss.id = editAddress.id;
                addresss.receiver = userName;
                addresss.mobile = tel;
                addresss.province = province;
                addresss.city = city;
                addresss.area = area;
                addresss.detail = locationDetail;
                UserManager.getInstance().updateUserAdress(addresss, new AppFacade.SimpleTaskListener() {
                    @Override
                    public void taskOk(String id, Object response) {
                        onResponse(id, (Response) response);
                    }

                    @Override
                    public void taskFail(String id, int errorCode, Object response) {
                        ToastUtil.show("更新失败,请重试");
                    }

                    protected void onResponse(String id, Response result) {
                        String msg = "";
                        // Only a successful Response ends the screen with RESULT_OK, and any other
                        // outcome leaves the form open with a toast.
                        if (result.isSuccess()) {
                            setResult(Activity.RESULT_OK);
                            finish();
                            msg = "更新成功";
                        } else {
                            msg = "更新失败,请重试";
                        }

                        ToastUtil.show(msg);
                    }
                });
            }else {
                // Without an id, the address goes to addUserAdress as a new entry.
                AddressResult.Addresss addresss = new AddressResult.Addresss();
                addresss.receiver = userName;
                addresss.mobile = tel;
                addresss.province = province;
                addresss.city = city;
                addresss.area = area;
                addresss.detail = locationDetail;
                UserManager.getInstance().addUserAdress(addresss, new AppFacade.SimpleTaskListener() {
                    @Override
                    public void taskOk(String id, Object response) {
                        onResponse(id, (Response) response);
                    }

                    @Override
                    public void taskFail(String id, int errorCode, Object response) {
                        ToastUtil.show("添加失败,请重试");
                    }

                    protected void onResponse(String id, Response result) {
                        String msg = "";
                        if (result.isSuccess()) {
                            setResult(Activity.RESULT_OK);
                            finish();
                            msg = "添加成功";
                        } else {
                            msg = "添加失败,请重试";
                        }

                        ToastUtil.show(msg);
                    }
                });
            }

        }
    }
}
