/*
 * Shows and edits the logged-in user's profile: head picture, nickname, gender, height, weight and
 * city, plus a link to the user's card screen. onCreate registers the activity with DayDataService
 * and MainService, binds the rows in initView, then fills them from LoginUser in initData. Picker
 * dialogs report back through the setcityInfo, sendinfosucess and sendGenderInfosucess callbacks,
 * which redraw the matching label. A new head picture comes from the gallery or camera into
 * onActivityResult. There it is decoded, shown, saved as <userid>_big.jpg in the app's headpic
 * directory and queued as task 10 on DayDataService. refresh receives the REFRESH_HEADUPLOAD
 * result and, on "200", broadcasts the saved path, while the city wheel positions persist in the
 * myself_city_select.pre preferences.
 */
package com.lorrero.jianbuzou.myself.info;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.MediaColumns;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.RootActivity;
import com.lorrero.jianbuzou.discovery.talk.ILorreroActivity;
import com.lorrero.jianbuzou.entity.LoginUser;
import com.lorrero.jianbuzou.home.customview.BottomMenuDialog;
import com.lorrero.jianbuzou.home.util.SimpleHUD;
import com.lorrero.jianbuzou.home.widget.CircleImageView;
import com.lorrero.jianbuzou.logic.DayDataService;
import com.lorrero.jianbuzou.logic.MainService;
import com.lorrero.jianbuzou.logic.Task;
import com.lorrero.jianbuzou.myself.activity.MyEwmActivity;
import com.lorrero.jianbuzou.myself.wheel.CityDialog;
import com.lorrero.jianbuzou.myself.wheel.CityDialog.setcityInfo;
import com.lorrero.jianbuzou.myself.wheel.GenderDialog;
import com.lorrero.jianbuzou.myself.wheel.HeightDialog;
import com.lorrero.jianbuzou.util.PictureUtil;
import com.lorrero.jianbuzou.util.ToastUtil;
import com.lorrero.jianbuzou.view.login.LoginActivity;
import com.lorrero.jianbuzou.view.wanbumyself.RemarkNicknameActivty;
import com.lorrero.jianbuzou.wanbuapi.HttpApi;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BasicInfoActivity extends RootActivity implements OnClickListener, setcityInfo,
		HeightDialog.sendinfosucess, GenderDialog.sendGenderInfosucess, ILorreroActivity {
	private RelativeLayout rl_head_photo, rl_nickname, rl_genders, rl_height, rl_weight, rl_city, rl_card;
	private TextView tv_nickname, tv_gender, tv_height, tv_weight, tv_sheng, tv_shi, tv_guo, tv_city;
	private CircleImageView iv_head;
	/**
	 * Wheel positions for the height and weight dialog, filled digit by digit in initIndexes; the
	 * gender dialog is also handed mprovinceindex and mcityindex from whatever initIndexes last
	 * set.
	 */
	private int mcountryindex, mprovinceindex, mcityindex;
	private BottomMenuDialog bottomMenuDialog;
	private Drawable drawable;
	private Drawable defaultpicturce;
	/**
	 * Request codes that let onActivityResult tell a gallery pick from a camera capture.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	private static final int CAMERA_WITH_DATA = 3023;
	/**
	 * Evaluated once when the class loads, so it reflects external storage at that moment;
	 * getFilePath makes this directory before a capture.
	 */
	private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
	private File capturefile;
	private HeightDialog dialog_height;
	private GenderDialog genderDialog;
	/**
	 * Static and assigned in initData; they hold provIndex, cityIndex and isFirstInstall for the
	 * city dialog.
	 */
	public static SharedPreferences sp;
	public static Editor editor;
	private int Sheight, Swidth;
	/**
	 * Value refresh expects in param[0] for a head picture upload result.
	 */
	public static final int REFRESH_HEADUPLOAD = 2;
	/**
	 * Last resolved file path of a picked or captured image, overwritten on every result.
	 */
	private static String picPath;
	/**
	 * Base headpic directory; initData appends "<userid>_big.jpg" to it, so afterwards it names
	 * the saved head file itself.
	 */
	private String path = Environment.getDataDirectory().getPath() + File.separator + "data" + File.separator
			+ "com.lorrero.jianbuzou" + File.separator + "headpic" + File.separator;
	/**
	 * MediaStore row created just before the camera is launched, used as the image location when
	 * the camera result carries no data URI.
	 */
	private Uri photoUri = null;
	Bitmap pic = null;
	/**
	 * The user id is appended to this URL to build the avatar address handed to the card screen.
	 */
	private static final String bigheapurl = "http://www.avatarhost.example/uc_server/avatar.php?type=virtual&size=middle&uid=";
	/**
	 * City dialog start positions, read from preferences on each city tap or found by
	 * initFirstInstallCityIndexes.
	 */
	public int mProvinceIndex = 0;
	public int mCityIndex = 0;
	/**
	 * Static flag; while it is true, onResume re-reads the nickname from LoginUser so edits made
	 * in the nickname screen show up.
	 */
	public static boolean nickNameChanged = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myself_info);
		Log.d("infotrace", "BasicInfoActivity===onCreate");
		// DayDataService keeps the activity in appActivities, from which onDestroy removes it.
		DayDataService.addActivity(this);
		MainService.addActivity(this);
		// initView must run first because initData writes into the views it binds.
		initView();
		initData();
	}

	/**
	 * Binds the topbar (back simply finishes) and each profile row, routing every row click to
	 * onClick.
	 */
	private void initView() {
		View topbar = this.findViewById(R.id.topbar2);
		TextView title = (TextView) topbar.findViewById(R.id.title2);
		ImageView back = (ImageView) topbar.findViewById(R.id.back);
		title.setText(R.string.personalinfo);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rl_head_photo = (RelativeLayout) findViewById(R.id.rl_head_photo);
		rl_nickname = (RelativeLayout) findViewById(R.id.rl_nickname);
		rl_genders = (RelativeLayout) findViewById(R.id.rl_genders);
		rl_height = (RelativeLayout) findViewById(R.id.rl_height);
		rl_weight = (RelativeLayout) findViewById(R.id.rl_weight);
		rl_city = (RelativeLayout) findViewById(R.id.rl_city);
		rl_card = (RelativeLayout) findViewById(R.id.rl_card);
		iv_head = (CircleImageView) findViewById(R.id.iv_head);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_gender = (TextView) findViewById(R.id.tv_gender);
		tv_height = (TextView) findViewById(R.id.tv_height);
		tv_weight = (TextView) findViewById(R.id.tv_weight);
		tv_city = (TextView) findViewById(R.id.tv_city);
		rl_head_photo.setOnClickListener(this);
		rl_nickname.setOnClickListener(this);
		rl_genders.setOnClickListener(this);
		rl_height.setOnClickListener(this);
		rl_weight.setOnClickListener(this);
		rl_city.setOnClickListener(this);
		rl_card.setOnClickListener(this);
	}

	private void initData() {
		// Turns the base directory into the full head file path, e.g. ".../headpic/42_big.jpg" for
		// user 42.
		path = path + LoginUser.getInstance(this).getUserid() + "_big.jpg";
		// decodeFile gives null when the file is missing or unreadable, which selects the default
		// head below.
		Bitmap bmp = BitmapFactory.decodeFile(path);
		drawable = new BitmapDrawable(bmp);
		defaultpicturce = getResources().getDrawable(R.drawable.head);
		if (bmp != null) {
			iv_head.setImageDrawable(drawable);
		} else {
			iv_head.setImageDrawable(defaultpicturce);
		}
		tv_nickname.setText(LoginUser.getInstance(this).getNickname());
		// Gender codes: 1 is male, 2 female, anything else "private"; GenderDialog.num is seeded
		// here and later used as the dialog's initial choice.
		int sex = LoginUser.getInstance(this).getGender();
		if (sex == 1) {
			tv_gender.setText("男");
			GenderDialog.num = 1;
		} else if (sex == 2) {
			tv_gender.setText("女");
			GenderDialog.num = 2;
		} else {
			tv_gender.setText("保密");
			GenderDialog.num = 0;
		}
		// An empty height or weight is shown as 0 rather than left blank.
		if (!"".equals(LoginUser.getInstance(this).getHeight())) {
			tv_height.setText(LoginUser.getInstance(this).getHeight() + "cm");
		} else {
			tv_height.setText("0cm");
		}
		if (!"".equals(LoginUser.getInstance(this).getWeight())) {
			tv_weight.setText(LoginUser.getInstance(this).getWeight() + "kg");
		} else {
			tv_weight.setText("0kg");
		}
		String city = LoginUser.getInstance(this).getCity();
		// Only the first four characters of the city are displayed; a six-character name shows its
		// first four.
		if (city.length() > 4) {
			city = city.substring(0, 4);
		}
		tv_city.setText(city);

		// Screen size is passed to each dialog so it can size itself.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Swidth = dm.widthPixels;
		Sheight = dm.heightPixels;
		dialog_height = new HeightDialog(BasicInfoActivity.this, Swidth, Sheight);
		dialog_height.setmSInfo(BasicInfoActivity.this);
		genderDialog = new GenderDialog(BasicInfoActivity.this, Swidth, Sheight);
		genderDialog.setGenderInfo(BasicInfoActivity.this);
		sp = this.getSharedPreferences("myself_city_select.pre", Context.MODE_PRIVATE);
		editor = sp.edit();
		// getBoolean already defaults to true for a missing key, so the lookup runs until a match
		// has stored isFirstInstall = false; it is given the possibly shortened city string.
		if (sp.getBoolean("isFirstInstall", true) || !sp.contains("isFirstInstall")) {
			initFirstInstallCityIndexes(city);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_nickname:
			// The currently displayed nickname goes to the edit screen as "oldname".
			String oldname = tv_nickname.getText().toString().trim();
			Bundle bundle = new Bundle();
			bundle.putString("oldname", oldname);
			Intent intent = new Intent(this, RemarkNicknameActivty.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.rl_head_photo:
			// A menu is built and shown only when none exists; DialogDismis nulls the field so the
			// next tap builds a fresh one.
			if (bottomMenuDialog == null) {
				bottomMenuDialog = new BottomMenuDialog(this, R.style.BottomMenu, 0);
				bottomMenuDialog.show();
				bottomMenuDialog.setListener(listener);
			}
			break;
		case R.id.rl_genders:
			Window windowGender = genderDialog.getWindow();
			windowGender.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			windowGender.setWindowAnimations(R.style.AnimBottom);
			genderDialog.show(GenderDialog.num, mprovinceindex, mcityindex);
			break;
		case R.id.rl_card:
			Intent intent2 = new Intent(this, MyEwmActivity.class);
			int userid = LoginUser.getInstance(this).getUserid();
			intent2.putExtra("fromActivity", "LorreroMyselfActivity");
			intent2.putExtra("userid", userid);
			intent2.putExtra("heapurl", bigheapurl + userid);
			startActivity(intent2);
			break;
		case R.id.rl_height:
			// Height is stored as a digit string; e.g. "175" becomes 175 and then wheel indexes 1,
			// 7, 5 (parseInt fails on non-digits).
			int heightValue = 0;
			String height = LoginUser.getInstance(this).getHeight();
			if (!"".equals(height)) {
				heightValue = Integer.parseInt(height);
			}
			initIndexes(heightValue);
			Window window = dialog_height.getWindow();
			window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			window.setWindowAnimations(R.style.AnimBottom);
			// The same dialog serves height and weight; the trailing 1 here and 2 in the weight
			// case tell the two uses apart.
			dialog_height.show(mcountryindex, mprovinceindex, mcityindex, 1);
			break;

		case R.id.rl_weight:
			int weightValue = 0;
			String weight = LoginUser.getInstance(this).getWeight();
			if (!"".equals(weight)) {
				weightValue = Integer.parseInt(weight);
			}
			initIndexes(weightValue);
			Window windowWeight = dialog_height.getWindow();
			windowWeight.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			windowWeight.setWindowAnimations(R.style.AnimBottom);
			dialog_height.show(mcountryindex, mprovinceindex, mcityindex, 2);
			break;

		case R.id.rl_city:
			// Saved positions default to 0 when nothing has been stored yet.
			mProvinceIndex = sp.getInt("provIndex", 0);
			mCityIndex = sp.getInt("cityIndex", 0);
			// A new city dialog is created on every tap, starting at the saved positions.
			CityDialog dialog_city = new CityDialog(BasicInfoActivity.this, Swidth, Sheight, mProvinceIndex, mCityIndex);
			dialog_city.setsetcityInfo(BasicInfoActivity.this);
			Window windowCity = dialog_city.getWindow();
			windowCity.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			windowCity.setWindowAnimations(R.style.AnimBottom);
			Log.d("infotrace", "BasicInfoActivity===dialog_city.show方法");
			dialog_city.show(0, mProvinceIndex, mCityIndex);
			break;
		default:
			break;
		}
	}

	/**
	 * Handles the head picture menu; every choice dismisses the menu before doing anything else.
	 */
	private BottomMenuDialog.CoverListener listener = new BottomMenuDialog.CoverListener() {
		@Override
		public void photoCallBack() {
			DialogDismis();
			Intent intent = new Intent();
			// Asks any app that can supply an image; the answer returns with
			// PHOTO_PICKED_WITH_DATA.
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		}

		@Override
		public void keyBack() {
			DialogDismis();
		}

		@Override
		public void cancle() {
			DialogDismis();
		}

		@Override
		public void cameraCallBack() {
			DialogDismis();
			// Capture is offered only while external storage is mounted; otherwise a no-SD-card
			// toast is shown.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Intent intentImg = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				capturefile = getFilePath(PHOTO_DIR.getAbsolutePath(), getPhotoFileName());
				ContentValues values = new ContentValues();
				values.put(MediaColumns.TITLE, getPhotoFileName());
				// Inserting an empty MediaStore row yields the URI the camera writes into, kept in
				// photoUri for onActivityResult.
				photoUri = getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
				intentImg.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				BasicInfoActivity.this.startActivityForResult(intentImg, CAMERA_WITH_DATA);
			} else {
				ToastUtil.showToastCentre(BasicInfoActivity.this, R.string.no_sd_card);
			}
		}
	};

	/**
	 * Dismisses and forgets the menu; safe to call when no menu is open.
	 */
	private void DialogDismis() {
		if (bottomMenuDialog != null) {
			bottomMenuDialog.dismiss();
			bottomMenuDialog = null;
		}
	}

	/**
	 * Builds a name from the quoted literal IMG, eight date digits, an underscore, six time digits
	 * and ".jpg".
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * filename is appended to filepath as is, so any separator must come from the caller; returns
	 * the File without creating it.
	 */
	public File getFilePath(String filepath, String filename) {
		File file = null;
		makeFileDirectory(filepath);
		try {
			file = new File(filepath + filename);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * mkdir creates only the last directory level, and any exception is swallowed so the caller
	 * continues regardless.
	 */
	public static void makeFileDirectory(String filepath) {
		try {
			File file = new File(filepath);
			if (!file.exists()) {
				file.mkdir();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Looks up the given city in the bundled cityjson.txt, using only the first country's
	 * provinces, and stores the matching wheel indexes.
	 */
	private void initFirstInstallCityIndexes(String code) {
		try {
			String city = code;
			String json = CityDialog.loadFromAssert("cityjson.txt", this);
			JSONObject jsonObj = new JSONObject(json);
			JSONArray countryarray = jsonObj.optJSONArray("countries");
			JSONArray prov = ((JSONObject) countryarray.get(0)).getJSONArray("provinces");

			for (int j = 0; j < prov.length(); j++) {
				JSONObject obj2 = (JSONObject) prov.get(j);
				String pro_name = obj2.optString("pro_name");
				JSONArray citiesArray = obj2.optJSONArray("cities");

				// A province with a single city is matched by province name and gets city index 0;
				// a province with several cities is matched by city name.
				if (citiesArray.length() == 1) {
					if (city.equals(pro_name)) {
						mProvinceIndex = j;
						mCityIndex = 0;
						editor.putInt("provIndex", j);
						editor.putInt("cityIndex", 0);
						// The flag is cleared only on a match, so an unmatched city repeats this
						// lookup next time the screen opens.
						editor.putBoolean("isFirstInstall", false);
						editor.commit();
						break;
					}
				} else if (citiesArray.length() > 1) {
					for (int k = 0; k < citiesArray.length(); k++) {
						JSONObject myobj = citiesArray.getJSONObject(k);
						String city_name = myobj.optString("city_name");
						if (city.equals(city_name)) {
							mProvinceIndex = j;
							mCityIndex = k;
							editor.putInt("provIndex", j);
							editor.putInt("cityIndex", k);
							editor.putBoolean("isFirstInstall", false);
							editor.commit();
							// This break leaves only the inner city loop; the province loop keeps
							// scanning.
							break;
						}

					}
				}
			}

		} catch (Exception e) {
			// On a parse failure the indexes keep their previous values, 0 unless set earlier.
			e.printStackTrace();
		}
		Log.i("PP", "mProvinceIndex  mCityIndex:" + mProvinceIndex + "," + mCityIndex);
	}

	// Splits a three-digit value into the wheel indexes (hundreds, tens, units)
	private void initIndexes(int whice) {
		// e.g. 175 gives 1, 7 and 5; a value above 999 gives a first index above 9.
		mcountryindex = whice / 100;
		mprovinceindex = whice % 100 / 10;
		mcityindex = whice % 10;
	}

	/**
	 * Required by ILorreroActivity; nothing to set up here.
	 */
	@Override
	public void init() {

	}

	/**
	 * param[0] is the Integer key and param[1] the server response string for the upload.
	 */
	@Override
	public void refresh(Object... param) {
		int key = (Integer) param[0];
		switch (key) {
		case REFRESH_HEADUPLOAD:
			SimpleHUD.dismiss();
			String resp = (String) param[1];
			// "200" reports success and broadcasts USER_HEAD_PIC_REFRESH with the saved head path;
			// "-100" and "-1" show network and server messages, and any other value only dismisses
			// the HUD.
			if ("200".equals(resp)) {
				SimpleHUD.showSuccessMessage(BasicInfoActivity.this, R.string.modify_success);
				String pathtemp = Environment.getDataDirectory().getPath() + File.separator + "data" + File.separator
						+ "com.lorrero.jianbuzou" + File.separator + "headpic" + File.separator;
				Intent headPicRefreshIntent = new Intent();
				headPicRefreshIntent.setAction("com.lorrero.descom.USER_HEAD_PIC_REFRESH");
				String imgpath = pathtemp + LoginUser.getInstance(this).getUserid() + "_big.jpg";
				headPicRefreshIntent.putExtra("path", imgpath);
				sendBroadcast(headPicRefreshIntent);
			} else if (resp.equals("-100")) {
				SimpleHUD.showInfoMessage(BasicInfoActivity.this, R.string.lorrero_network_error);
			} else if (resp.equals("-1")) {
				SimpleHUD.showErrorMessage(BasicInfoActivity.this, R.string.lorrero_server_error);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Turns a gallery pick or camera capture into the saved head picture and queues its upload.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String path = Environment.getDataDirectory().getPath() + File.separator + "data" + File.separator
				+ "com.lorrero.jianbuzou" + File.separator + "headpic" + File.separator;
		// Without a network the result is ignored and only a message is shown, so the picked
		// picture is neither displayed nor saved.
		if (HttpApi.isNetworkAvailable(BasicInfoActivity.this)) {
			// A cancelled pick or capture returns without RESULT_OK and does nothing.
			if (resultCode == RESULT_OK) {
				Bitmap pic;
				switch (requestCode) {
				case PHOTO_PICKED_WITH_DATA:
					Uri uri = data.getData();
					String scheme = uri.getScheme();
					// A file URI already carries the image path.
					if (scheme.equalsIgnoreCase("file")) {
						picPath = uri.getPath();

						pic = PictureUtil.decodeFile(new File(picPath));
						if (pic == null) {
							ToastUtil.showToastCentre(BasicInfoActivity.this, "手机图片获取失败");
							break;
						}
						drawable = new BitmapDrawable(pic);
						if (drawable != null) {
							iv_head.setImageDrawable(drawable);
						} else {
							iv_head.setImageResource(R.drawable.head);
						}
						try {
							LoginActivity.saveImage(pic, path, LoginUser.getInstance(this).getUserid() + "_big.jpg");
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else if (scheme.equalsIgnoreCase("content")) {

						// From API 19 a document URI id looks like "type:id", e.g. "image:37"; the
						// part after the colon is looked up as the MediaStore _id to get the DATA
						// path.
						if (Build.VERSION.SDK_INT > 18) {
							if (DocumentsContract.isDocumentUri(this, uri) && DocumentsContract.getDocumentId(uri).contains(":")) {
								String wholeID = DocumentsContract.getDocumentId(uri);
								String id = wholeID.split(":")[1];
								String[] column = { Media.DATA };
								String sel = "_id = ?";
								String[] selectionArgs = new String[] { id };
								Cursor cursor = getContentResolver().query(Media.EXTERNAL_CONTENT_URI, column, sel,
										selectionArgs, null);
								int columnIndex = cursor.getColumnIndex(column[0]);
								if (cursor.moveToFirst()) {
									picPath = cursor.getString(columnIndex);
								}
								if (cursor != null)
									cursor.close();
							} else {
								// Other content URIs are asked for their DATA column directly;
								// picPath stays null when the column is absent or the cursor is
								// empty.
								String[] proj = { MediaStore.Images.Media.DATA };
								Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
								int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
								picPath = null;
								if (column_index >= 0 && cursor.moveToFirst()) {
									picPath = cursor.getString(column_index);
								}
								if (cursor != null)
									cursor.close();
							}
						} else {
							// Before API 19 the path is read from column 1 of all returned
							// columns.
							Cursor cursor = getContentResolver().query(uri, null, null, null, null);
							cursor.moveToFirst();
							picPath = cursor.getString(1);
						}

						pic = picPath == null ? null : PictureUtil.decodeFile(new File(picPath));

						// When decoding fails, break leaves the switch before addTask1, so nothing
						// is uploaded. The file scheme branch makes the same check.
						if (pic == null) {
							ToastUtil.showToastCentre(BasicInfoActivity.this, "手机图片获取失败");
							break;
						} else {
							drawable = new BitmapDrawable(pic);
							if (drawable != null) {
								iv_head.setImageDrawable(drawable);
							} else {
								iv_head.setImageResource(R.drawable.head);
							}
							try {
								LoginActivity.saveImage(pic, path, LoginUser.getInstance(this).getUserid() + "_big.jpg");
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					// Uploads the saved file; reached after a successful decode, since a failed
					// decode breaks out above.
					addTask1(LoginUser.getInstance(this).getUserid(),
							path + LoginUser.getInstance(this).getUserid() + "_big.jpg");
					break;
				case CAMERA_WITH_DATA:
					// Some camera apps return the image URI, others only write to the EXTRA_OUTPUT
					// location; with neither there is nothing to load.
					if (data != null && data.getData() != null) {
						uri = data.getData();
					} else {
						if (photoUri != null) {
							uri = photoUri;
						} else {
							return;
						}
					}

					// Upload happens only when a path resolves and the image decodes.
					picPath = PictureUtil.getPath(BasicInfoActivity.this, uri);
					if (picPath != null) {
						pic = PictureUtil.decodeFile(new File(picPath));
						if (pic != null) {
							drawable = new BitmapDrawable(pic);
							try {
								LoginActivity.saveImage(pic, path, LoginUser.getInstance(this).getUserid() + "_big.jpg");
							} catch (IOException e) {
								e.printStackTrace();
							}
							if (drawable != null) {
								iv_head.setImageDrawable(drawable);
							} else {
								iv_head.setImageResource(R.drawable.head);
							}
							addTask1(LoginUser.getInstance(this).getUserid(),
								path + LoginUser.getInstance(this).getUserid() + "_big.jpg");
						}
					}
					break;
				}
			}
		} else {
			SimpleHUD.showInfoMessage(BasicInfoActivity.this, R.string.net_cannot_share);
		}

	}

	/**
	 * Shows the loading HUD, which refresh dismisses when the upload result arrives, and queues
	 * task 10 carrying the user id and file path on DayDataService.
	 */
	private void addTask1(int userid, String picPah) {
		SimpleHUD.showLoadingMessage(BasicInfoActivity.this, R.string.loading, false);
		HashMap<String, Object> param = new HashMap<String, Object>();

		param.put("userid", userid);
		param.put("picpath", picPah);
		Task task = new Task(10, param);
		DayDataService.addTask(task);
	}

	/**
	 * Height dialog callback; re-reads both values from LoginUser rather than taking a parameter,
	 * and unlike initData shows an empty value as just the unit.
	 */
	@Override
	public void updateInfo() {
		tv_height.setText(LoginUser.getInstance(this).getHeight() + "cm");
		tv_weight.setText(LoginUser.getInstance(this).getWeight() + "kg");
	}

	/**
	 * City dialog callback applying the same four-character cut as initData.
	 */
	@Override
	public void updatamyselfcity() {
		String city = LoginUser.getInstance(this).getCity();
		if (city.length() > 4) {
			city = city.substring(0, 4);
		}
		tv_city.setText(city);
	}

	/**
	 * Gender dialog callback with the same 1/2/other mapping as initData; GenderDialog.num is not
	 * touched here.
	 */
	@Override
	public void updateGenderInfo(int Sexnum) {
		if (Sexnum == 1) {
			tv_gender.setText("男");
		} else if (Sexnum == 2) {
			tv_gender.setText("女");
		} else {
			tv_gender.setText("保密");
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (nickNameChanged == true) {
			tv_nickname.setText(LoginUser.getInstance(BasicInfoActivity.this).getNickname());
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Only the DayDataService registration from onCreate is undone here.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		DayDataService.appActivities.remove(this);
		Log.d("lifecycle", "BasicInfo===OnDestroy");
	}
}
