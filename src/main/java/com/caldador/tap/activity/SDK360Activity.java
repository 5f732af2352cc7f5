/*
 * Hosts the Unity player and bridges it to the Downjoy SDK. Unity calls public methods such as
 * login, pay and exit, and the results go back as UnitySendMessage calls to one named GameObject.
 * On creation it decodes the bundled product.xml asset through OPSecurity and Utils.parseGoods
 * into a product table, which pay uses to look up price and name. The SDK instance and the current
 * activity are kept in static fields so that static helpers can reach them. Lifecycle callbacks
 * forward pause, resume and destroy to that instance.
 */
package com.caldador.tap.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.downjoy.CallbackListener;
import com.downjoy.Downjoy;
import com.downjoy.InitListener;
import com.downjoy.LoginInfo;
import com.downjoy.LogoutListener;
import com.downjoy.UserInfo;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SDK360Activity extends UnityPlayerActivity {
	public Context context;
	public Activity actvity;
    /**
     * Name of the Unity GameObject that every UnitySendMessage here addresses; Unity delivers the
     * messages only if an object with this name exists in the scene.
     */
    protected  String CallbackListener =  "SDK360CallbackListener";		//固定的
    /**
     * Maps productID to its entry. onCreate replaces it with the parsed table; if parsing throws,
     * the assignment is skipped, the empty map remains, and every pay call reports error -1.
     */
    private HashMap<String,GoodInfo> productTable = new HashMap<String,GoodInfo>(); 	//商品
    public static final String TAG = "SDK360Activity";
	public static final String DEMO_APP_NAME = "TAP";
	static SDK360Activity sCurrentActivity;
	static Downjoy sDownjoy;
	static String sGameObject;
	/**
	 * Passed to Downjoy.getInstance by init_dangle, in the order merchant, app, sequence number,
	 * key.
	 */
	private static final String APP_ID = "YOUR_APP_ID";
	private static final String MERCHANT_ID = "YOUR_MERCHANT_ID";
	private static final String APP_KEY = "YOUR_APP_KEY";
	private static final String SERVER_SEQ_NUM = "1";
	//===============================================
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // context and sCurrentActivity must be set before the rest of onCreate runs. decry reads
        // the asset through context, and InitDownjoy posts to sCurrentActivity.
        super.onCreate(savedInstanceState);
        context = this;
        actvity = this;
        sCurrentActivity = this;
        try {
			productTable = Utils.parseGoods(jiexi());
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
        //====================初始化当乐==============
        init_dangle();
        //===========================================
    }
	/**
	 * Reads the raw asset with decry, undoes OPSecurity's XOR, and wraps the plain XML in a
	 * stream. It returns null if any step throws.
	 */
	public  InputStream jiexi() {
		InputStream ins = null;
		try{
			// If decry returned null, opDecryption also returns null, and the ByteArrayInputStream
			// constructor throws a NullPointerException that the catch below logs.
			ins = new ByteArrayInputStream(new OPSecurity().opDecryption(decry()));
		}catch(Exception e){
			Log.e(TAG, "product.xml could not be decoded", e);
		}
		return ins;
	 }
	/**
	 * Returns the whole product.xml asset as bytes, or null if it cannot be opened. The stream is
	 * closed in every case.
	 */
	public byte[] decry() {
		byte[] bbt = null;
		InputStream isread = null;
		 try {
			isread = context.getAssets().open("product.xml");
			// The buffer is sized from available(), and the bytes come from a single read call.
			int size = isread.available();
			bbt = new byte[size];
			isread.read(bbt);
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if (isread!=null) {
				try {
					isread.close();
				} catch (IOException e) {
				}
			}
		}
		return bbt;
	}
	
	//1.获取包名
	public String getPackageName(Context context) {
	    return context.getApplicationInfo().packageName;
	}
	//退出 方法 
	public void exit() {
		doExitGameDialog();
	}
	/**
	 * 提示检测到作弊软件，确认后结束进程
	 * @param context
	 */
	public void showExit(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("有疑似作弊软件正在运行,请关闭再运行");
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				});
		builder.setCancelable(false);
		builder.create().show();
	}
	
	/**
	 * Returns true when one of the listed tools is found running.
	 */
	public boolean isNosafe(Context context) {
		return isSave(context);
	}

	/**
	 * Scans up to 128 running services. A service matches if its package contains one of three
	 * fixed fragments or equals target exactly, so a fragment match makes every call return true,
	 * whatever target is.
	 */
	public static boolean checkIsTargetRunning(Context context,String target) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> infos = am.getRunningServices(128);
		for (int i = 0; i < infos.size(); i++) {
			ActivityManager.RunningServiceInfo rs = infos.get(i);

			String packageName = rs.service.getPackageName();
			if (packageName.contains("sbtolls")|| packageName.contains("sbt00ls")
					|| packageName.contains("touch18")
					|| packageName.equals(target))
					return true;
		}
		
		return false;
	}

	public static boolean isSave(Context context) {

		return isSaveSoftWareExist(context);

	}

	// 检测已知的修改器/作弊工具是否有服务在运行
	public static boolean isSaveSoftWareExist(Context context) {
		return checkIsTargetRunning(context, "org.sbtools.gamehack")
				|| checkIsTargetRunning(context, "com.sb.secret")
				|| checkIsTargetRunning(context, "org.sbtools.gamehack")
				|| checkIsTargetRunning(context, "com.zhangkongapp.joke.bamenshenqi")
				|| checkIsTargetRunning(context, "com.muzhiwan.gamehelper.memorymanager")
				|| checkIsTargetRunning(context, "com.cih.gamecih2")
				|| checkIsTargetRunning(context, "com.saitesoft.gamecheater")
				|| checkIsTargetRunning(context, "com.huluxia.gametools")
				|| checkIsTargetRunning(context, "com.zhainvshucheng.lgeidsfz")
				|| checkIsTargetRunning(context, "cn.mc.sq")
				|| checkIsTargetRunning(context, "com.touch18.tools")
				|| checkIsTargetRunning(context, "com.huang.hl")
				|| checkIsTargetRunning(context, "cn.mc1.sq")
				|| checkIsTargetRunning(context, "com.huati")
				|| checkIsTargetRunning(context, "com.kinso.supercellclashofclansdong1167buluo")
				|| checkIsTargetRunning(context, "com.muzhiwan.installer")
				|| checkIsTargetRunning(context, "com.paojiao.youxia")
				|| checkIsTargetRunning(context, "com.xxAssistant")
				|| checkIsTargetRunning(context, "org.h1")
		;
	}
	
	//=====================1.登录===========================
    public void login(){
    	doLogin();
    }
    /**
     * Sends the Downjoy member id on success and null on failure or cancel, as called from
     * doLogin.
     */
    public void onLoginResult(String userInfo){
    	UnityPlayer.UnitySendMessage(CallbackListener, "LoginResult", userInfo);
    }
    //======================3.支付===========================	
    public void pay(String productID, String appOrderID){
    	// An id missing from product.xml is reported to Unity as a failed payment (error -1).
    	GoodInfo good = productTable.get(productID);
    	if (good == null) {
    		OnPayResult(-1, productID);
    		return;
    	}
    	String moneyAmount = good.price;
    	String productName = good.productName;
    	// The product name is sent as both the name and the body, appOrderID becomes the
    	// transaction number, and the server and player names are empty.
    	doPaymentDialog(moneyAmount,productName,productName,appOrderID,"","");
    }
    /**
     * Sends Unity a JSON object such as error -1 with productID "p1". If building the object
     * throws, the fixed fallback with error 100 and an empty productID is sent instead. When
     * called from doPaymentDialog, productID holds the SDK's callback data string.
     */
    protected void OnPayResult(int errorCode, String productID){
    	String retStr = "{\"error\":100, \"productID\":\"\"}";
    	try{
    		 JSONObject backdata = new JSONObject();
    		 backdata.put("error", errorCode);
    		 backdata.put("productID", productID);
    		 retStr = backdata.toString();
    	}catch(Exception e){
   
    	}
    	UnityPlayer.UnitySendMessage(CallbackListener, "OnPayResult", retStr); 
    }
    /**
     * Posts to the UI thread so that it can be called from whichever thread Unity uses.
     */
    public void showToast(String msg){
		String sToast_Msg = String.valueOf(msg);
		actvity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(context, sToast_Msg, Toast.LENGTH_LONG).show();
			}
		});
	}
    /**
     * Stored in encoded form; zmUrl returns it after opDecryption as a string in the platform
     * default charset.
     */
    private static final byte[][] ZM_URL =  {
    		{
    		97,113,113,111,25,4,49,53,14,61,30,61,22,61,38,21,26,38,58,52,49,42,106,109,71,78,108,43,95,109,92,101,69,114,116,76,117,59,62,48,38
    		},
    };
	public String zmUrl() {
		return zmGetString(ZM_URL[0]);
	}
	public static String zmGetString(byte[] content) {
		return new String(new OPSecurity().opDecryption(content));
	}
	/**
	 * Returns the hashCode of the first signing signature as text, or "0" if the package lookup
	 * fails.
	 */
	public String getSignature(Context context) {
		  PackageManager pm = context.getPackageManager();
		  int sign = 0;
		  try {
		   sign = pm.getPackageInfo(getPackageName(context),
		     PackageManager.GET_SIGNATURES).signatures[0].hashCode();
		  } catch (Exception e) {
		  }
		  Log.v("ylc", "first sign="+sign);
		  return String.valueOf(sign);
		 }
	//==================================当乐sdk==============
	    public void init_dangle(){
	    	InitDownjoy(MERCHANT_ID, APP_ID, SERVER_SEQ_NUM, APP_KEY);
	    }
	 
	    @Override
	    protected void onDestroy() {
	        super.onDestroy();
	        if(null!=sDownjoy){
	        	sDownjoy.destroy();
	        	sDownjoy = null;
	        }
	    }

	    @Override
	    protected void onPause() {
	        super.onPause();
	        // The null checks let these callbacks run when init has not yet set the SDK instance.
	        if(null!=sDownjoy){
	        	sDownjoy.pause();
	        }
	    }

	    @Override
	    protected void onResume() {
	        super.onResume();
	        if(null!=sDownjoy){
	        	sDownjoy.resume(this);
	        }
	    }
	    /**
	     * When called from onCreate on the UI thread, runOnUiThread runs the Runnable at once.
	     * sDownjoy is therefore already assigned when the logout listener is registered below.
	     */
	    public void InitDownjoy(final String merchantId,
				final String appId, final String serverSeqNum,
				final String appKey) {
			InitListener initListener = new InitListener() {
				@Override
				public void onInitComplete() {
					if (null != sDownjoy) {		
						Log.v("ylc", "init downjoy complete..");
					}
				}
			};
			sCurrentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					sDownjoy = Downjoy.getInstance(sCurrentActivity, merchantId, appId,
							serverSeqNum, appKey, initListener);
					
				}
			});
			sDownjoy.setLogoutListener(mLogoutListener);
		}
	    /**
	     * Built when the activity is constructed, before onCreate, so it exists when InitDownjoy
	     * registers it. On a successful logout it calls doLogout and then tells Unity "LogOut"
	     * with "true".
	     */
	    private LogoutListener mLogoutListener = new LogoutListener() {
			@Override
			public void onLogoutSuccess() {
				Log.v("ylc", " logoutSuccess");
				doLogout();
				UnityPlayer.UnitySendMessage(CallbackListener, "LogOut", "true");
			}
			@Override
			public void onLogoutError(String msg) {
			}
		};
		/**
		 * Opens the SDK login dialog on the UI thread. On success it reports the member id, shows
		 * the floating SDK icon and sets its location. Failure and cancel both report null, and
		 * any other status sends nothing.
		 */
		public void doLogin() {
			actvity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					sDownjoy.openLoginDialog(sCurrentActivity, new CallbackListener<LoginInfo>() {
						@Override
		                  public void callback(int status, LoginInfo data) {
		                      // 2000: 成功, 2001: 失败, 2002: 取消
		                      if (status == 2000 && data != null) {
		                    	  String memberId = data.getUmid();
		                    	  data.getUserName();
		                    	  data.getNickName();
		                    	  data.getToken();
		                    	  onLoginResult(memberId);
		                    	  showDownjoyIconAfterLoginedForU3d(true);
		                    	  setInitLocationForU3d(4);
		                      } else if (status == 2001) {
		                    	  onLoginResult(null);
		                      }
		                      else if (status == 2002) {
		                    	  onLoginResult(null);
		                      }
						}
				});
			}
		});
		}
		public static void enterMemberCenter() {
			sDownjoy.openMemberCenterDialog(sCurrentActivity);
		}
		/**
		 * Replaces the listener that InitDownjoy installed, so after this call the LogOut message
		 * is no longer sent to Unity.
		 */
		public static void setLogoutListenerForU3d(
				final String sucmethod, final String failmethod) {
			LogoutListener logoutListener = new LogoutListener() {
				@Override
				public void onLogoutSuccess() {
					Log.v("ylc", " logoutSuccess");	
				}
				@Override
				public void onLogoutError(String msg) {
				}
			};
			sDownjoy.setLogoutListener(logoutListener);
		}

		public static void doLogout() {
			sDownjoy.logout(sCurrentActivity);
		}
		/**
		 * The price is parsed on the calling thread before the dialog is posted. Status 2000 maps
		 * to error 0 and status 2001 to error -1; any other status sends nothing to Unity.
		 */
		public void doPaymentDialog(String price,String productName ,
				final String body,  String transNo,
				String serverName,  String playerName) {
			// 价格以分为单位，转换为元
			float  money = Float.valueOf(price) / 100.0F;
			// For example, price "600" gives 6.0. The price must parse as a number or this throws.
			actvity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					sDownjoy.openPaymentDialog(sCurrentActivity,
							money, productName, body, transNo,
							serverName, playerName,
							new CallbackListener<String>() {
								@Override
								public void callback(int status, String data) {
									if (2000 == status) {
										// 支付成功
										OnPayResult(0, data);
									} else if (2001 == status) {
										// 支付失败
										OnPayResult(-1, data);
									}
								}
							});
				}
			});
		}
		public static void doGetInfo(final String sucmethod, final String failmethod) {
			sDownjoy.getInfo(sCurrentActivity, new CallbackListener<UserInfo>() {
				@Override
				public void callback(int status, UserInfo data) {
					if (status == 2000) {
						data.getUmid();
						data.getUserName();
						data.getPhone();
						data.getGender();
						data.getVip();
						data.getAvatarUrl();
						data.getSecurity_num(); 
					}
				}
			});
		}
		/**
		 * Only status 2000 finishes the activity; any other status leaves the game running.
		 */
		public void doExitGameDialog() {
			sDownjoy.openExitDialog(sCurrentActivity, new CallbackListener<String>() {
				@Override
				public void callback(int status, String data) {
					if ( 2000 == status) {
						SDK360Activity.sCurrentActivity.finish();
					}
				}
			});
		}
		/**
		 * These static wrappers are called by doLogin after a successful login and need sDownjoy
		 * to be set.
		 */
		public static void showDownjoyIconAfterLoginedForU3d(boolean show) {
			sDownjoy.showDownjoyIconAfterLogined(show);
			}
		public static void setInitLocationForU3d(int location) {
			sDownjoy.setInitLocation(location);
		}
}
