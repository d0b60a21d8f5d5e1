/*
 * Collects a guest's wine-storage request and submits it to the server. The clerk picks a wine on
 * a selection screen and enters a whole-bottle or opened quantity, and each entry joins an
 * in-memory list shown in a grid. The clerk then photographs the bottles with the camera. On
 * submit, the photo is first uploaded to a SOAP web service in chunks under a fresh random file
 * name. The clerk, room, guest, image name and wine list are then sent as one flat string list
 * through DataCenter.improveWxStore. Grid rows are removed by posting a DELETE message to
 * mHandler.
 */
package com.pelvivex.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvivex.R;
import com.pelvivex.adapter.GridAdapter_SelectedStoreFood;
import com.pelvivex.entity.SelectedWine;
import com.pelvivex.srv.DataCenter;
import com.pelvivex.utils.PubVariable;
import com.pelvivex.utils.SystemInfo;
import com.pelvivex.utils.Tools;
import com.pelvivex.widget.LoadingProgress;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.kobjects.base64.Base64;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class StoreWineActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Value of Message.what that mHandler handles; the message's obj must be an Integer index into
     * list_selectedStoreFood.
     */
    public static final int DELETE = 1;
    /**
     * Set in onCreate to the most recently created instance of this screen.
     */
    public static StoreWineActivity INSTANCE;

    /**
     * Request codes that onActivityResult uses to tell the wine-selection result from the camera
     * result.
     */
    private final int RequestCode_SelectWineActivity = 1;
    private final int RequestCode_SelectImage = 2;

    /**
     * Given a new UUID-based name at the start of every upload and then sent as a request
     * parameter; it is null until the first upload runs.
     */
    private String storeWineImageName;
    /**
     * An empty string means no wine is chosen yet, and the add button refuses to add until
     * onActivityResult fills this in; clearInput empties it again.
     */
    private String foodNo = "";
    private String foodName = "";

    /**
     * The same list instance is handed to the grid adapter, so every change here must be followed
     * by notifyDataSetChanged.
     */
    private List<SelectedWine> list_selectedStoreFood = new ArrayList<SelectedWine>();

    private GridView gridView_selectedStoreFood;
    private GridAdapter_SelectedStoreFood gridAdapter_selectedStoreFood;

    private TextView storeWine_nickName;
    private TextView storeWine_foodName;
    private EditText storeWine_phone;
    private EditText storeWine_countText;
    private RadioButton storeWine_radioBtn1;
    private RadioButton storeWine_radioBtn2;

    private Button storeWine_photoBtn;
    private ImageView storeWine_image;
    private Button storeWine_addToListBtn;
    private Button storeWine_ok;
    private Button storeWine_cancel;

    private LoadingProgress mProDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storewine);

        INSTANCE = this;

        // permitAll lets the chunked image upload make network calls even though it runs
        // synchronously inside onClick on the UI thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        storeWine_nickName = (TextView)findViewById(R.id.storeWine_nickName);
        storeWine_foodName = (TextView) findViewById(R.id.storeWine_foodName);
        storeWine_nickName.setText(PubVariable.getStoreWineMainByOpenidResult.guestName);
        storeWine_foodName.setOnClickListener(this);

        storeWine_phone = (EditText)findViewById(R.id.storeWine_phone);
        storeWine_countText = (EditText)findViewById(R.id.storeWine_countText);
        storeWine_phone.setText(PubVariable.getStoreWineMainByOpenidResult.guestPhone);
        storeWine_phone.setInputType(InputType.TYPE_CLASS_PHONE);
        // The phone field can be edited only when the stored guest phone is empty; a phone number
        // that is already known is shown locked.
        storeWine_phone.setEnabled(PubVariable.getStoreWineMainByOpenidResult.guestPhone.equals(""));

        storeWine_radioBtn1 = (RadioButton)findViewById(R.id.storeWine_radioBtn1);
        storeWine_radioBtn2 = (RadioButton)findViewById(R.id.storeWine_radioBtn2);
        storeWine_radioBtn1.setOnClickListener(this);
        storeWine_radioBtn2.setOnClickListener(this);

        storeWine_photoBtn = (Button) findViewById(R.id.storeWine_photoBtn);
        storeWine_addToListBtn = (Button)findViewById(R.id.storeWine_addToListBtn);
        storeWine_ok = (Button) findViewById(R.id.storeWine_ok);
        storeWine_cancel = (Button) findViewById(R.id.storeWine_cancel);

        storeWine_photoBtn.setOnClickListener(this);
        storeWine_addToListBtn.setOnClickListener(this);
        storeWine_ok.setOnClickListener(this);
        storeWine_cancel.setOnClickListener(this);

        storeWine_image = (ImageView) findViewById(R.id.storeWine_image);




        gridView_selectedStoreFood = (GridView)findViewById(R.id.gridView_selectedStoreFood);
        gridAdapter_selectedStoreFood = new GridAdapter_SelectedStoreFood(this, list_selectedStoreFood);
        gridView_selectedStoreFood.setAdapter(gridAdapter_selectedStoreFood);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.storeWine_ok:
                if (Tools.isFastClick())
                    return;
                // Disabled to block repeated submits; each early return below turns it back on,
                // and so does the server callback.
                storeWine_ok.setEnabled(false);
                final int storeFoodCount = list_selectedStoreFood.size();
                if (storeFoodCount == 0){
                    Tools.alert(this,"请添加存酒信息!");
                    storeWine_ok.setEnabled(true);
                    return;
                }

                if(storeWine_image.getDrawable() == null){
                    Tools.alert(this,"请先拍照!");
                    storeWine_ok.setEnabled(true);
                    return;
                }
                mProDialog = new LoadingProgress(this, R.style.dialog);
                mProDialog.show();
                mProDialog.setMessage("上传图片中,请耐心等待...");
                mProDialog.setCancelable(false);
                mProDialog.setCanceledOnTouchOutside(false);

                // Must run before paraList is built, because it assigns storeWineImageName. It
                // blocks until every chunk has been sent, and a failed chunk sends no request.
                if (!uploadStoreWineImage()) {
                    mProDialog.dismiss();
                    Tools.alert(this, "上传图片失败,请重试!");
                    storeWine_ok.setEnabled(true);
                    return;
                }

                mProDialog.setMessage("发送存酒请求...");

                // Parameter layout: eight header entries (an empty first entry, clerk number,
                // clerk name, room, openID, nickname, phone, image name), then the wine count,
                // then five entries per wine. For example, two wines give 9 + 2×5 = 19 entries.
                java.util.List<String> paraList = new java.util.ArrayList<String>();
                paraList.add("");
                paraList.add(PubVariable.clerkNo);
                paraList.add(PubVariable.clerkName);
                paraList.add(PubVariable.mRoom.roomNo);

                paraList.add(PubVariable.mCunJiuErCode.openID);
                paraList.add(storeWine_nickName.getText().toString());
                paraList.add(storeWine_phone.getText().toString());
                paraList.add(storeWineImageName);

                paraList.add(Integer.toString(storeFoodCount));
                for (int i=0;i<storeFoodCount;i++) {
                    final SelectedWine selectedWine = list_selectedStoreFood.get(i);
                    paraList.add(selectedWine.foodNo);
                    paraList.add(selectedWine.foodName);

                    paraList.add(selectedWine.openFlag);
                    // The quantity goes into one of two slots depending on the open flag: whole
                    // bottles (flag "0") use the first slot, opened ones the second, and the other
                    // slot gets "0". For example, flag "1" with quantity "0.5" appends "1", "0",
                    // "0.5".
                    paraList.add(selectedWine.openFlag.equals("1") ? "0" : selectedWine.quantity);
                    paraList.add(selectedWine.openFlag.equals("1") ? selectedWine.quantity : "0");
                }

                // The result is handled through runOnUiThread so that the dialog and views are
                // only touched on the UI thread. A first entry of "0" means success; any other
                // value shows the second entry as the error text.
                DataCenter.getInstance().improveWxStore(new DataCenter.ImproveWxStoreListListener() {
                    @Override
                    public void onResult(final List<String> list) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mProDialog.dismiss();

                                if (list.get(0).equals("0")) {
                                    // The alert is shown on MainActivity's instance because this
                                    // activity finishes right after it.
                                    Tools.alert(MainActivity.INSTANCE,"<房台:" + PubVariable.mRoom.roomNo + ">请求存酒成功,等待吧台确认!");
                                    storeWine_ok.setEnabled(true);
                                    finish();
                                }
                                else {
                                    Tools.alert(StoreWineActivity.this, list.get(1));
                                    storeWine_ok.setEnabled(true);
                                }
                            }
                        });
                    }
                },paraList);

                break;
            case R.id.storeWine_cancel:
                finish();
                break;
            case R.id.storeWine_addToListBtn:
                if (Tools.isFastClick())
                    return;
                // Hides the keyboard before any alert appears.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                if (foodNo.equals("")){
                    Tools.alert(this,"请选择酒水项目!");
                    return;
                }
                if(storeWine_countText.getText().toString().equals("")){
                    Tools.alert(this,"请输入存量!");
                    return;
                }
                // Whole bottles (first radio button) need an integer above zero: "2" passes, while
                // "1.5", "0" and "abc" are rejected. Opened bottles below need a float above zero,
                // so "0.5" passes. If neither button is checked, no number check runs.
                if (storeWine_radioBtn1.isChecked()){
                    try{
                        int count = Integer.parseInt(storeWine_countText.getText().toString());
                        if (count <= 0){
                            Tools.alert(this,"请输入整瓶存量!");
                            return;
                        }
                    }catch (Exception ex){
                        Tools.alert(this,"请输入整瓶存量!");
                        return;
                    }

                }
                if (storeWine_radioBtn2.isChecked()){
                    try{
                        float count = Float.parseFloat(storeWine_countText.getText().toString());
                        if (count <= 0){
                            Tools.alert(this,"请输入开封存量!");
                            return;
                        }
                    }catch (Exception ex){
                        Tools.alert(this,"请输入开封存量!");
                        return;
                    }
                }
                // A duplicate means the same foodNo and the same open flag, so one wine can be
                // listed once as whole and once as opened.
                boolean hasExist = false;
                for (int i=0;i<list_selectedStoreFood.size();i++) {
                    SelectedWine selectedWine = list_selectedStoreFood.get(i);
                    if (selectedWine.foodNo.equals(foodNo) && selectedWine.openFlag.equals(storeWine_radioBtn1.isChecked() ? "0":"1" )) {
                        hasExist = true;
                        break;
                    }
                }
                if (hasExist)
                {
                    Tools.alert(this,"此酒水已经添加过了,不能重复添加!");
                    return;
                }

                SelectedWine selectedWine = new SelectedWine();
                selectedWine.foodNo = foodNo;
                selectedWine.foodName = foodName;
                selectedWine.openFlag = storeWine_radioBtn1.isChecked() ? "0":"1";
                selectedWine.quantity = storeWine_countText.getText().toString();
                list_selectedStoreFood.add(selectedWine);
                gridAdapter_selectedStoreFood.notifyDataSetChanged();
                // Clears the pending choice, so the next entry needs a new wine selection.
                clearInput();
                break;
            case R.id.storeWine_radioBtn1:
            case R.id.storeWine_radioBtn2:
                InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm1.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // Switching between whole and opened clears the quantity, because the two modes
                // accept different number formats.
                storeWine_countText.setText("");
                break;
            case R.id.storeWine_photoBtn:
                String sdStatus = Environment.getExternalStorageState();

                // Mounted external storage is required before the camera is launched.
                if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
                    Toast.makeText(getApplicationContext(),"请确认已经插入SD卡",Toast.LENGTH_LONG).show();
                    break;
                }

                // No output URI is given, so the camera returns its picture as a Bitmap in the
                // "data" extra, which onActivityResult reads.
                Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                startActivityForResult(getImageByCamera, RequestCode_SelectImage);
                break;
            case R.id.storeWine_foodName:
                Intent storeWine_intent = new Intent(this, SelectWineActivity.class);
                startActivityForResult(storeWine_intent, RequestCode_SelectWineActivity);
                break;
        }
    }




    /**
     * Uploads the photo and reports whether it worked. It first assigns storeWineImageName, then
     * converts the image view's bitmap to bytes and sends them in pieces, one SOAP call per piece.
     * It returns false as soon as any call throws, so later pieces are never sent, and returns
     * true only when every call finished without an exception.
     */
    private boolean uploadStoreWineImage(){
        String nameSpace  = "http://tempuri.org/";//命名空间
        String methodName = "UpStoreWineImage";//方法名称
        String endPoint ="http://" + SystemInfo.getServerIp() + ":" + SystemInfo.getIisPort() + "/WebService.asmx";
        String soapAction = nameSpace + methodName;

        storeWineImageName = UUID.randomUUID().toString() + ".jpg";

        // The cast relies on the drawable being a BitmapDrawable, which holds when the picture was
        // set through setImageBitmap in onActivityResult.
        Bitmap bm = ((BitmapDrawable) storeWine_image.getDrawable()).getBitmap();
        ByteArrayOutputStream ops = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect.
        bm.compress(Bitmap.CompressFormat.PNG, 100, ops);
        byte[] allBytes = ops.toByteArray();



        // Pieces are cut at 512000 bytes. For example, 1,200,000 bytes are sent as three requests
        // at offsets 0, 512000 and 1024000, the last one 176000 bytes long.
        int chunkSize = 512000;
        int size = allBytes.length;

        // 按块分段上传图片
        for (int p=0;p<size;p+=chunkSize) {
            byte[] bytes;
            int chunkLength = chunkSize;
            if (p+chunkLength>size)
                chunkLength = size-p;

            bytes = new byte[chunkLength];
            System.arraycopy(allBytes, p, bytes, 0, chunkLength);

            //创建soap对象
            SoapObject rpc = new SoapObject(nameSpace, methodName);
            String strByte = Base64.encode(bytes);
            rpc.addProperty("Bytes", strByte);//图片
            // Every request carries its byte offset, the shared FileName and the total length, so
            // all pieces of one image are tied together by name.
            rpc.addProperty("Position", p);//位置
            rpc.addProperty("FileName", storeWineImageName);//图片名称
            rpc.addProperty("len", size);//len

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER10);
            envelope.bodyOut = rpc;
            // dotNet makes ksoap2 serialize in the style that .NET asmx services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(rpc);
            HttpTransportSE transport = new HttpTransportSE(endPoint);

            try {
                transport.call(soapAction, envelope);
                if (envelope.getResponse() != null) {
                    SoapObject bodyObject = (SoapObject) envelope.bodyIn;
                    bodyObject.getProperty(0).toString();
                }
            } catch (Exception e) {
                // A failed chunk ends the upload, and the caller is told.
                System.out.println("---uploadStoreWineImage exception:" + e.toString());
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Resets only the pending-entry inputs and reselects whole bottle; list_selectedStoreFood is
     * left alone.
     */
    private void clearInput(){
        foodNo = "";
        foodName = "";
        storeWine_foodName.setText(foodName);
        storeWine_radioBtn1.setChecked(true);
        storeWine_countText.setText("");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with extras is handled, so a cancelled camera or selection screen changes
        // nothing.
        if (RESULT_OK == resultCode){
            Bundle bundle = data.getExtras();
            if (bundle != null){
                switch (requestCode){
                    case RequestCode_SelectWineActivity:
                        // The selection screen returns the chosen wine as foodNo and foodName
                        // extras.
                        foodNo = bundle.getString("foodNo");
                        foodName = bundle.getString("foodName");
                        storeWine_foodName.setText(foodName);

                        break;
                    case RequestCode_SelectImage:
                        // This is the camera's small preview bitmap, and it is what later gets
                        // uploaded.
                        Bitmap bitmap = (Bitmap) bundle.get("data");
                        storeWine_image.setImageBitmap(bitmap);
                        break;
                }
            }
        }
    }

    /**
     * Removes the row at the index carried in obj and refreshes the grid; an index at or past the
     * list size is ignored. For example, with three rows, 3 is ignored and 1 removes the second
     * row.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case DELETE:
                    int deletePosition = (int) message.obj;
                    if (deletePosition < list_selectedStoreFood.size()){
                        list_selectedStoreFood.remove(deletePosition);
                        gridAdapter_selectedStoreFood.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };
}
