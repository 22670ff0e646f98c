package com.lorrero.jianbuzou.wanbuapi;

import android.content.Context;
import android.util.Log;

import com.dtbl.http.HttpUtil;
import com.dtbl.http.MultThreadHttpUtil;
import com.dtbl.json.JsonUtil;
import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.city.ScityDB;
import com.lorrero.jianbuzou.discovery.entity.IbeaconRequestEntity;
import com.lorrero.jianbuzou.entity.AddFriend;
import com.lorrero.jianbuzou.entity.LoginUser;
import com.lorrero.jianbuzou.entity.UserExit;
import com.lorrero.jianbuzou.entity.UserInfo;
import com.lorrero.jianbuzou.entity.UserLogin;
import com.lorrero.jianbuzou.entity.UserPhoneInfo;
import com.lorrero.jianbuzou.entity.UserRegister;
import com.lorrero.jianbuzou.entity.req.ActiveIntroReq;
import com.lorrero.jianbuzou.entity.req.AddApplyReq;
import com.lorrero.jianbuzou.entity.req.AddFriendReq;
import com.lorrero.jianbuzou.entity.req.CompetGroupRankReq;
import com.lorrero.jianbuzou.entity.req.CompetInviteVali;
import com.lorrero.jianbuzou.entity.req.CompeteUserRankReq;
import com.lorrero.jianbuzou.entity.req.DeleteFriendReq;
import com.lorrero.jianbuzou.entity.req.GroupInfoReq;
import com.lorrero.jianbuzou.entity.req.IsFriend;
import com.lorrero.jianbuzou.entity.req.JoinGroupReq;
import com.lorrero.jianbuzou.entity.req.MileRecordDetailReq;
import com.lorrero.jianbuzou.entity.req.MyActiveReq;
import com.lorrero.jianbuzou.entity.req.MyCompeteGroupUserRankReq;
import com.lorrero.jianbuzou.entity.req.MyFriendListReq;
import com.lorrero.jianbuzou.entity.req.MyNearbyFriendReq;
import com.lorrero.jianbuzou.entity.req.MyTeamMemberReq;
import com.lorrero.jianbuzou.entity.req.MyTeamReq;
import com.lorrero.jianbuzou.entity.req.SearchGroupReq;
import com.lorrero.jianbuzou.entity.req.SearchUser;
import com.lorrero.jianbuzou.entity.req.SendCompetInvReq;
import com.lorrero.jianbuzou.entity.req.SendMsgReq;
import com.lorrero.jianbuzou.entity.req.UpdateRemarkReq;
import com.lorrero.jianbuzou.entity.req.UserDayStepReq;
import com.lorrero.jianbuzou.entity.req.UserMileRecordReq;
import com.lorrero.jianbuzou.entity.req.UserStatDataReq;
import com.lorrero.jianbuzou.entity.resp.IsFriendResp;
import com.lorrero.jianbuzou.home.entity.AuthForMi;
import com.lorrero.jianbuzou.home.entity.TokenForMi;
import com.lorrero.jianbuzou.home.http.HttpRunnable;
import com.lorrero.jianbuzou.logic.DayDataService;
import com.lorrero.jianbuzou.logic.MainService;
import com.lorrero.jianbuzou.util.BOM.PHPPostURl;
import com.lorrero.jianbuzou.util.MsgUtil;
import com.lorrero.jianbuzou.util.ReqMessageHead;
import com.lorrero.jianbuzou.util.RequestMessageHeadOld;
import com.lorrero.jianbuzou.home.step.model.RespMessageHead;
import com.lorrero.jianbuzou.view.login.PhoneBookMacthActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Holds no instance state. Each method creates its own HttpClient per call, so calls share no
 * connections. The only state shared between calls is the set of static status fields in other
 * classes that these methods write.
 */
public class LorreroApi {


    //小魅授权接口
    public static String Auth_mi(AuthForMi RegisterUser,Context mContext){
        // Posts the serialized authorization entity under the "commond" value "AuthInfo" instead
        // of a ReqMessageHead, and returns the reply body only on HTTP 200. A non-200 reply gives
        // null with CASE -1 in both HttpApi and HttpRunnable, and any exception gives null with
        // CASE 101 in both.
        String ReqMessageBody = null;
        try {
            // If serialization throws, ReqMessageBody stays null and the request is still sent
            // with that pair.
            ReqMessageBody = JsonUtil.serialize(RegisterUser);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("commond", "AuthInfo"));
        pairs.add(new BasicNameValuePair("ReqMessageBody", ReqMessageBody));

        Log.v("request", "pairs:" + pairs);
        // The endpoint address comes from a string resource, so it can change without touching
        // this code.
        String URL = mContext.getResources().getString(R.string.mi_data);  //小魅的接口地址

        String result = null;
        try {
            HttpPost httpPost = null;
            HttpEntity entity = null;
            httpPost = new HttpPost(URL);
            // UrlEncodedFormEntity encodes names and values as UTF-8 form data, so JSON text with
            // quotes or non-ASCII characters reaches the server as one form value.
            entity = new UrlEncodedFormEntity(pairs, HTTP.UTF_8);
            httpPost.setEntity(entity);
            HttpClient httpClient = new DefaultHttpClient();
            // Connect and read timeouts are each 15 000 ms. A server that does not answer ends in
            // the catch block after about 15 s per phase.
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15 * 1000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15 * 1000);
            HttpResponse response;
            response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == 200) {
                // EntityUtils.toString reads the whole entity into memory and falls back to UTF-8
                // when the reply declares no charset.
                result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
                // Both status holders get the same value, so code that polls either HttpApi.CASE
                // or HttpRunnable.CASE sees the same outcome.
                HttpApi.CASE = 1;
                HttpRunnable.CASE = 1;
            } else {
                HttpApi.CASE = -1;
                HttpRunnable.CASE = -1;
            }
        } catch (Exception e) {
            // The exception text is logged and swallowed. Callers learn of the failure only
            // through the null result and CASE 101.
            Log.v("TAG",""+e.toString());
            HttpApi.CASE = 101;
            HttpRunnable.CASE = 101;
            result = null;
        }
        return result;
    }


    //小魅刷新token
    public static String TokenRefresh_mi(TokenForMi RegisterUser,Context mContext) {
        // Exchanges a refresh token by GET. The token entity's fields are appended to the resource
        // address as a query string, and the reply body is returned for any HTTP status. On a
        // non-200 status the caller therefore gets the server's error text together with CASE -1.
        try {
            JsonUtil.serialize(RegisterUser);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("client_id", "" + RegisterUser.getClient_id()));
        pairs.add(new BasicNameValuePair("redirect_uri", RegisterUser.getRedirect_uri()));
        pairs.add(new BasicNameValuePair("client_secret", RegisterUser.getClient_secret()));
        pairs.add(new BasicNameValuePair("grant_type", RegisterUser.getGrant_type()));
        pairs.add(new BasicNameValuePair("refresh_token", RegisterUser.getRefresh_token()));
        // Values are concatenated without URL encoding, so each getter must already return
        // query-safe text. A null getter value appears in the query as the literal word null.
        String URL = mContext.getResources().getString(R.string.mi_token)+
                "?client_id="+RegisterUser.getClient_id()+
                "&redirect_uri="+RegisterUser.getRedirect_uri()+
                "&client_secret="+RegisterUser.getClient_secret()+
                "&grant_type="+RegisterUser.getGrant_type()+
                "&refresh_token="+RegisterUser.getRefresh_token();


        String result = null;
        try {
            HttpGet httpPost = null;
            // HttpGet carries no body, so every field travels in the URL built above.
            httpPost = new HttpGet(URL);
            HttpClient httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15 * 1000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15 * 1000);
            HttpResponse response;
            response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
                HttpApi.CASE = 1;
                HttpRunnable.CASE = 1;
            } else {
                // Unlike Token_mi, this keeps the error body, so result is non-null for any reply
                // that arrives.
                result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
                HttpApi.CASE = -1;
                HttpRunnable.CASE = -1;
            }
        } catch (Exception e) {
            Log.v("TAG",""+e.toString());
            HttpApi.CASE = 101;
            HttpRunnable.CASE = 101;
            result = null;
        }
        return result;
    }

    //小魅获取token
    public static String Token_mi(TokenForMi RegisterUser,Context mContext) {
        // Requests a token for an authorization code using the same query-string GET as
        // TokenRefresh_mi. It differs in sending code instead of refresh_token, and in returning
        // null rather than the error body on a non-200 status.
        try {
            JsonUtil.serialize(RegisterUser);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("client_id", "" + RegisterUser.getClient_id()));
        pairs.add(new BasicNameValuePair("redirect_uri", RegisterUser.getRedirect_uri()));
        pairs.add(new BasicNameValuePair("client_secret", RegisterUser.getClient_secret()));
        pairs.add(new BasicNameValuePair("grant_type", RegisterUser.getGrant_type()));
        pairs.add(new BasicNameValuePair("code", RegisterUser.getCode()));
        // The fields always follow the order shown. For a client id of 7 the query starts with
        // ?client_id=7 and ends with &code= followed by the code from the entity.
        String URL = mContext.getResources().getString(R.string.mi_token)+
                "?client_id="+RegisterUser.getClient_id()+
                "&redirect_uri="+RegisterUser.getRedirect_uri()+
                "&client_secret="+RegisterUser.getClient_secret()+
                "&grant_type="+RegisterUser.getGrant_type()+
                "&code="+RegisterUser.getCode();


        String result = null;
        try {
            HttpGet httpPost = null;
            httpPost = new HttpGet(URL);
            HttpClient httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15 * 1000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15 * 1000);
            HttpResponse response;
            response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
                HttpApi.CASE = 1;
                HttpRunnable.CASE = 1;
            } else {
                HttpApi.CASE = -1;
                HttpRunnable.CASE = -1;
            }
        } catch (Exception e) {
            Log.v("TAG",""+e.toString());
            HttpApi.CASE = 101;
            HttpRunnable.CASE = 101;
            result = null;
        }
        return result;
    }
    /*****************************************************************************************
     * 以下是登录相关接口
     ****************************************************************************************/
    /**
     * 登录接口
     * @param user
     * @param mContext
     * @return
     */
    public static String loginRequest(UserLogin user, Context mContext){

        // Logs in with the "Getuserlogin2" command header and the serialized UserLogin as body,
        // posting to the login address. Returns the raw reply on HTTP 200 and null otherwise;
        // interpreting the rcode is left to the caller.
        String reqMessageHead = null ;
        String reqMessageBody = null;
        try {
            // The command name passed to useReqMessageHead selects the server operation. The login
            // address also serves logout, registration, password recovery and city insertion, and
            // only this name tells them apart.
            reqMessageHead = ReqMessageHead.useReqMessageHead("Getuserlogin2");
            reqMessageBody = JsonUtil.serialize(user);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("ReqMessageHead",reqMessageHead));
        pairs.add(new BasicNameValuePair("ReqMessageBody",reqMessageBody));
        Log.e("text", "ReqMessageHead:" + reqMessageHead);
        String URL = mContext.getResources().getString(R.string.loginurl);  //登录地址
        String result = null;

        try {
            HttpPost httpPost=null;
            HttpEntity entity=null;
            httpPost = new HttpPost(URL);
            entity = new UrlEncodedFormEntity(pairs, HTTP.UTF_8);
            httpPost.setEntity(entity);
            HttpClient httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15 * 1000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15 * 1000);
            HttpResponse response = null;
            response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
                Log.e("resp", result);
                // CASE 1 means only that HTTP 200 came back. A login the server rejects still sets
                // 1, because the rcode inside the body is not checked here.
                HttpApi.CASE = 1;
                HttpRunnable.CASE = 1;
            } else {
                HttpApi.CASE = -1;
                HttpRunnable.CASE = -1;
            }
        } catch (Exception e) {
            Log.v("TAG",""+e.toString());
            HttpApi.CASE = 101;
            HttpRunnable.CASE = 101;
            result = null;
        }

        return result;
    }


    /**
     * 注销接口
     * @param user
     * @param mContext
     * @return
     */
    public static String loginExit(UserExit user, Context mContext) {
        // Sends the "UserExit" command to the login address. Only an exception touches shared
        // state, setting HttpApi.CASE to 101. A non-200 reply returns null and leaves every CASE
        // field at its previous value.
        String reqMessageHead = null;
        String reqMessageBody = null;
        try {
            reqMessageHead = ReqMessageHead.useReqMessageHead("UserExit");// 消息头
            reqMessageBody = JsonUtil.serialize(user);// 消息体
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("ReqMessageHead", reqMessageHead));
        pairs.add(new BasicNameValuePair("ReqMessageBody", reqMessageBody));
        String URL = mContext.getResources().getString(R.string.loginurl);  //退出登录地址
        String result = null;
        try {
            HttpPost httpPost = null;
            HttpEntity entity = null;
            httpPost = new HttpPost(URL);
            entity = new UrlEncodedFormEntity(pairs, HTTP.UTF_8);
            httpPost.setEntity(entity);
            HttpClient httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15 * 1000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15 * 1000);
            HttpResponse response;
            response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
            }
        } catch (Exception e) {
            HttpApi.CASE = 101;
            result = null;
        }

        return result;
    }

    /*****************************************************************************************
     * 以下是注册相关接口
     ****************************************************************************************/
    /**
     * 注册接口
     * @param mContext
     * @param RegisterUser
     * @return
     */
    public static boolean registerAccount(Context mContext,UserRegister RegisterUser) {

        // Registers an account with the "Reguser" command and reduces the reply to a boolean: true
        // only when the reply parses to a RespMessageHead whose rcode is "0000".
        String reqMessageHead = null;
        String reqMessageBody = null;
        try {
            reqMessageHead = ReqMessageHead.useReqMessageHead("Reguser");
            reqMessageBody = JsonUtil.serialize(RegisterUser);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("ReqMessageHead", reqMessageHead));
        pairs.add(new BasicNameValuePair("ReqMessageBody", reqMessageBody));
        String URL = mContext.getResources().getString(R.string.loginurl);
        String result = null;
        RespMessageHead respHead = null;
        try {
            HttpPost httpPost = null;
            HttpEntity entity = null;
            httpPost = new HttpPost(URL);
            entity = new UrlEncodedFormEntity(pairs, HTTP.UTF_8);
            httpPost.setEntity(entity);
            HttpClient httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15 * 1000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15 * 1000);
            HttpResponse response;
            response = httpClient.execute(httpPost);
            // A non-200 reply leaves result null before deserializing. Whether JsonUtil then
            // throws or yields null, the method ends up returning false.
            if (response.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
            }
            respHead = JsonUtil.deserialize(result, RespMessageHead.class, null);
        } catch (Exception e) {
            HttpApi.CASE = 101;
        }

        if (respHead != null) {
            if ("0000".equals(respHead.getRcode())) {
                return true;
            } else {
                // A failing rcode is stored as an integer, e.g. "8806" becomes HttpApi.CASE 8806.
                // This conversion sits outside the try block, so a non-numeric rcode would reach
                // the caller as NumberFormatException.
                HttpApi.CASE = Integer.valueOf(respHead.getRcode());
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 注册接口
     * @param mContext
     * @param RegisterUser
     * @return
     */
    public static boolean registerAccount2(Context mContext,UserRegister RegisterUser){

        // Sends the same "Reguser" request to the same address as registerAccount and maps the
        // reply the same way, including storing a failing rcode in HttpApi.CASE. Either method
        // gives the same result for the same reply.
        String reqMessageHead=null;
        String reqMessageBody=null;
        try {
            reqMessageHead=ReqMessageHead.useReqMessageHead("Reguser");
            reqMessageBody= JsonUtil.serialize(RegisterUser);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("ReqMessageHead",reqMessageHead));
        pairs.add(new BasicNameValuePair("ReqMessageBody",reqMessageBody));
        String URL = mContext.getResources().getString(R.string.loginurl);
        String result = null;
        RespMessageHead respHead=null;
        try {
            HttpPost httpPost=null;
            HttpEntity entity=null;
            httpPost = new HttpPost(URL);
            entity = new UrlEncodedFormEntity(pairs, HTTP.UTF_8);
            httpPost.setEntity(entity);
            HttpClient httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15 * 1000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15 * 1000);
            HttpResponse response;
            response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
            }
            respHead= JsonUtil.deserialize(result,RespMessageHead.class,null);
        } catch (Exception e) {
            HttpApi.CASE=101;
        }

        if(respHead!=null){
            if("0000".equals(respHead.getRcode())){
                return true;
            }else{
                HttpApi.CASE=Integer.valueOf(respHead.getRcode());
                return false;
            }
        }else{
            return false;
        }
    }

    /**
     * 上传头像
     * @param mContext
     * @param picpath
     * @param userid
     * @return "200" 成功，"-1" 失败
     */
    public static String upLoadUserHeadPic(Context mContext,String picpath,int userid) {
        // Starts at "-1", so every path except an HTTP 200 reply reports failure.
        String result="-1";
        HttpClient httpclient = new DefaultHttpClient(); //建立HTPP Post联机
        // Timeouts here are 30 s, against 15 s for the JSON form calls.
        httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30 * 1000);
        httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30 * 1000);
        // The local context is passed to execute but holds nothing this method sets.
        HttpContext localContext = new BasicHttpContext();
        HttpPost httppost = new HttpPost(mContext.getResources().getString(R.string.fileuploadurl));
        try {
            MultipartEntity multipartContent = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            // The picture file is sent as one multipart part named after the user id, e.g. user
            // 1024 gives a part named "1024". The id travels only as that part name.
            multipartContent.addPart(userid+"", new FileBody(new File(picpath)));	//第一个参数应该是标签名
            httppost.setEntity(multipartContent);
            // A missing or unreadable picture file raises an IOException while the body is written
            // during execute, and the catch below reports it as "-1".
            HttpResponse response = httpclient.execute(httppost, localContext);
            if(response.getStatusLine().getStatusCode()==200){
                result="200";
            }else {
                result="-1";
            }
        } catch (IOException e) {
            e.printStackTrace();
            result="-1";
        }
        return  result;
    }

    @SuppressWarnings("unused")
    private static void uploadFile(Context mContext,String picpath) {
        // Streams the raw bytes of the file at picpath as the POST body to the upload address,
        // with no multipart framing or content type. It then reads and discards the reply; every
        // error is only printed.
        try {
            URL url=new URL(mContext.getResources().getString(R.string.fileuploadurl));
            //HttpURLConnection可用于获取或发送信息
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            //允许读写数据
            conn.setDoInput(true);
            // setDoOutput has to be set before connect, because the output stream is taken after
            // the connection is opened.
            conn.setDoOutput(true);
            conn.setUseCaches(false);

            //请求的方式
            conn.setRequestMethod("POST");
            //连接
            conn.connect();
            OutputStream out = conn.getOutputStream();

            //拿到路径，用字节流读取
            byte[] bs = new byte[1024];
            FileInputStream file = new FileInputStream(picpath);
            int len;
            // Copies in 1024-byte chunks. The last read can return fewer bytes than the buffer
            // holds, so only len bytes are written each time.
            while((len=file.read(bs,0,1024))!=-1){
                out.write(bs, 0, len);
            }
            out.flush();
            out.close();
            file.close();

            // getInputStream makes the connection finish the request and wait for the reply. The
            // reply bytes are read to the end and dropped.
            InputStream in = conn.getInputStream();
            while(in.read(bs)!=-1){
            }
            in.close();
            conn.disconnect();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 以multipart方式发送参数，可附带一个文件，
     * 文件路径为 nopath 时不附带文件
     * @param url 网址
     * @param pairs 普通参数
     * @param filepath 文件路径
     * @return http状态
     * @throws IOException
     */
    @SuppressWarnings("resource")
    public static String doPostWithMultipart( String url,List<NameValuePair> pairs,String filepath) throws IOException {
        // Builds a multipart POST in which each pair becomes a text part and, unless filepath is
        // the marker "nopath", the file becomes one more part. Returns only the HTTP status as
        // text, e.g. "200", and never reads the reply body.
        HttpPost postRequest = new HttpPost(url);
        MultipartEntity reqEntity = new MultipartEntity();

        StringBody sb;
        //adding and other parameters to post
        for (NameValuePair p: pairs) {
            // Each value becomes its own UTF-8 text part named after the pair, so the pair ("uid",
            // "5") becomes a part named uid holding 5.
            sb = new StringBody(p.getValue(), Charset.forName("UTF-8"));
            reqEntity.addPart(p.getName(),sb);
        }

        // The literal-first equals lets a null filepath pass this check; it then reaches new File,
        // which throws NullPointerException.
        if(!"nopath".equals(filepath)){
            FileBody filebody = new FileBody(new File(filepath));
            // The file part is added after all text parts and under an empty part name.
            reqEntity.addPart("", filebody);
        }

        postRequest.setEntity(reqEntity);

        HttpClient httpclient = new DefaultHttpClient();
        httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15 * 1000);
        httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15 * 1000);

        // Unlike most methods here, network failures are not caught. An IOException from execute
        // reaches the caller, as the signature declares.
        HttpResponse response = httpclient.execute(postRequest);

        return String.valueOf(response.getStatusLine().getStatusCode());
    }



    /*****************************************************************************************
     * 以下是设置相关接口
     ****************************************************************************************/
    /**
     * 得到客服电话
     * @param mContext
     * @return 返回一个phone string
     */
    public static String getPhoneService(Context mContext){
        // Asks for the service phone number with command "GetserviceTel". The body is the fixed
        // text "{0}", and no entity is serialized.
        String reqMessageHead = ReqMessageHead.useReqMessageHead("GetserviceTel");// 消息头
        String reqMessageBody = "{0}";// 消息体
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("ReqMessageHead",reqMessageHead));
        pairs.add(new BasicNameValuePair("ReqMessageBody",reqMessageBody));

        // The settings address also serves step data, personal statistics, profile updates and
        // user info, each chosen by its own header command.
        String URL = mContext.getResources().getString(R.string.settingurl);

        String result = null;
        try {
            // The POST goes through HttpUtil, and the reply is then passed through
            // MsgUtil.checkRespHead. The value returned is whatever that check produces, not the
            // raw reply.
            result = HttpUtil.httpPost(URL, pairs,"UTF-8");
            result=MsgUtil.checkRespHead(result);
        } catch (Exception e) {
            // Only an exception sets a status, and it goes to MainService.CASE rather than
            // HttpApi.CASE.
            MainService.CASE = 101;
            result = null;
        }
        return result;
    }



    /*****************************************************************************************
     * 以下是计步器相关接口
     ****************************************************************************************/
    /**
     * 获取天步数详情接口
     * @param userid  用户id
     * @param startdate  开始日期(yyyy-mm-dd)
     * @param enddate   结束日期(yyyy-mm-dd)
     * @param mContext     上下文参数
     * @return 返回结果,是一个json字符串
     */
    public static String getDayStepData(Integer userid, String startdate, String enddate, Context mContext) {

        // Fetches per-day step data for a user with command "GetDayStepData". A date range is sent
        // only when both startdate and enddate are non-null. Passing just one of them sends
        // neither, so a call with user 5 and only a start date sends just the user id.
        String reqMessageHead = ReqMessageHead.useReqMessageHead("GetDayStepData");
        UserDayStepReq udsReq = new UserDayStepReq();
        udsReq.setUserid(userid);
        String reqMessageBody = null;
        try {
            if (startdate != null && enddate != null) {
                udsReq.setStartdate(startdate);
                udsReq.setEnddate(enddate);
            }
            reqMessageBody = JsonUtil.serialize(udsReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("ReqMessageHead", reqMessageHead));
        pairs.add(new BasicNameValuePair("ReqMessageBody", reqMessageBody));
        String URL = mContext.getResources().getString(R.string.settingurl);

        String result = null;
        try {
            HttpPost httpPost = null;
            HttpEntity entity = null;
            httpPost = new HttpPost(URL);
            entity = new UrlEncodedFormEntity(pairs, HTTP.UTF_8);
            httpPost.setEntity(entity);
            HttpClient httpClient = new DefaultHttpClient();
            //数据量可能较大，超时设为30s
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30 * 1000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30 * 1000);
            HttpResponse response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
                result = MsgUtil.checkRespHead(result);
            } else {
                // A non-200 reply returns the empty string, while an exception returns null.
                // Callers can tell a server error from a network failure by the return value.
                result = "";
            }
        } catch (Exception e) {
            // A failure clears DayDataService.ERROR_MSG. This method writes no CASE field on any
            // path.
            DayDataService.ERROR_MSG = "";
            result = null;
        }
        return result;
    }

    /**
     * 获得用户的个人详情数据接口
     * @param userid  用户id
     * @param mContext    上下文参数
     * @return 返回结果
     */
    public static String getUserStatData(Integer userid, Context mContext) {
        // Requests personal statistics with command "GetPersonStat" through MultThreadHttpUtil
        // instead of a local HttpClient, then filters the reply with MsgUtil.checkRespHead. A
        // failure gives null and HttpApi.CASE 101.
        String reqMessageHead = ReqMessageHead.useReqMessageHead("GetPersonStat");
        UserStatDataReq usdReq = new UserStatDataReq();
        usdReq.setUserid(userid);
        String reqMessageBody = null;
        try {
            reqMessageBody = JsonUtil.serialize(usdReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("ReqMessageHead", reqMessageHead));
        pairs.add(new BasicNameValuePair("ReqMessageBody", reqMessageBody));

        String URL = mContext.getResources().getString(R.string.settingurl);
        String result = null;
        try {
            result = MultThreadHttpUtil.httpPost(URL, pairs, "UTF-8");
            result = MsgUtil.checkRespHead(result);
        } catch (Exception e) {
            e.printStackTrace();
            HttpApi.CASE = 101;
            result = null;
        }
        return result;
    }

    /**
     * 找回密码接口
     *
     * @param context
     * @param user
     * @return
     */
    public static boolean forgetPassword(Context context, UserRegister user) {
        // Sends a password recovery request ("FindPassword") to the login address. The outcome
        // goes to both the boolean and MainService.CASE: 1 on rcode "0000", the numeric rcode
        // otherwise, and 101 on an exception.
        String reqMessageHead = null;
        String reqMessageBody = null;
        try {
            reqMessageHead = ReqMessageHead.useReqMessageHead("FindPassword");
            reqMessageBody = JsonUtil.serialize(user);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("ReqMessageHead", reqMessageHead));
        pairs.add(new BasicNameValuePair("ReqMessageBody", reqMessageBody));
        String URL = context.getResources().getString(R.string.loginurl);
        String result = null;
        RespMessageHead respHead = null;
        try {
            HttpPost httpPost = null;
            HttpEntity entity = null;
            httpPost = new HttpPost(URL);
            entity = new UrlEncodedFormEntity(pairs, HTTP.UTF_8);
            httpPost.setEntity(entity);
            HttpClient httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15 * 1000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15 * 1000);
            HttpResponse response;
            response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
            }
            // deserialize may receive null here when the status was not 200.
            respHead = JsonUtil.deserialize(result, RespMessageHead.class, null);
        } catch (Exception e) {
            MainService.CASE = 101;
            return false;
        }
        if (respHead != null) {
            if ("0000".equals(respHead.getRcode())) {
                MainService.CASE = 1;
                return true;
            } else {
                MainService.CASE = Integer.valueOf(respHead.getRcode());
                return false;
            }
        } else {
            // A reply with no parsable head returns false and leaves MainService.CASE unchanged.
            return false;
        }
    }

    /**
     * 上传个人信息详情接口
     *
     * @param context
     * @param mAllPerInfo
     * @return 返回Rcode状态码 "" 网络异常
     */
    public static String modifyPersonalInfo(Context context, UserInfo mAllPerInfo) {
        // Uploads profile fields with command "UpdatePersonInfo" and returns the server rcode as
        // text, e.g. "0000" on success. flag stays "" when no head could be parsed, which covers
        // both a non-200 reply and any exception.
        String reqMessageHead = null;
        String reqMessageBody = null;
        String flag = "";
        try {
            reqMessageHead = ReqMessageHead.useReqMessageHead("UpdatePersonInfo");
            reqMessageBody = JsonUtil.serialize(mAllPerInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("ReqMessageHead", reqMessageHead));
        pairs.add(new BasicNameValuePair("ReqMessageBody", reqMessageBody));
        String URL = context.getResources().getString(R.string.settingurl);
        String result = null;
        RespMessageHead respHead = null;
        try {
            HttpPost httpPost = null;
            HttpEntity entity = null;
            httpPost = new HttpPost(URL);
            entity = new UrlEncodedFormEntity(pairs, HTTP.UTF_8);
            httpPost.setEntity(entity);
            HttpClient httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15 * 1000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15 * 1000);
            HttpResponse response;
            response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
            }
            respHead = JsonUtil.deserialize(result, RespMessageHead.class, null);
        } catch (Exception e) {
        }
        if (respHead != null) {
            if ("0000".equals(respHead.getRcode())) {
                flag = respHead.getRcode();
            } else {
                flag = respHead.getRcode();
            }
        }
        return flag;
    }


    /**
     * 上传通讯录，进行匹配
     *
     * @param context
     * @param mAllAdrInfo
     * @return 匹配结果的json数组，失败返回 null
     */
    public static String upLoadPhoneBook(Context context, UserPhoneInfo mAllAdrInfo) {
        // Uploads the phone book with command "GetAddressBookMapping". On rcode "0000" it returns
        // only the first JSON array found in the reply; any other outcome returns null.
        String reqMessageHead = null;
        String reqMessageBody = null;
        String result = null;
        RespMessageHead respHead = null;
        String resultJson = null;
        try {
            reqMessageHead = ReqMessageHead.useReqMessageHead("GetAddressBookMapping");
            Log.d("modifyPersonalInfo head", reqMessageHead);
            reqMessageBody = JsonUtil.serialize(mAllAdrInfo);
            Log.d("modifyPersonalInfo body", reqMessageBody);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("ReqMessageHead", reqMessageHead));
        pairs.add(new BasicNameValuePair("ReqMessageBody", reqMessageBody));
        // Phone book matching and most friend, group and activity calls share the addressmatch
        // address, and only the header command tells them apart.
        String URL = context.getResources().getString(R.string.addressmatch);
        result = null;
        try {
            HttpPost httpPost = null;
            HttpEntity entity = null;
            httpPost = new HttpPost(URL);
            entity = new UrlEncodedFormEntity(pairs, HTTP.UTF_8);
            httpPost.setEntity(entity);
            HttpClient httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15 * 1000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15 * 1000);
            HttpResponse response;
            response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
            }
            respHead = JsonUtil.deserialize(result, RespMessageHead.class, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both the raw text and the parsed head must be present. A blank reply is rejected before
        // the head is looked at.
        if (result != null && !result.trim().equals("")) {
            if (respHead != null) {
                if ("0000".equals(respHead.getRcode())) {
                    //通知程序刷新
                    PhoneBookMacthActivity.REFRESH_PHONEMATCH = 1;
                    // The array is the slice from the first '[' through the first ']', e.g.
                    // {"rcode":"0000","list":[{"id":3}]} gives [{"id":3}]. Because the slice stops
                    // at the first ']', it is the whole array only when no ']' appears inside it.
                    if (result.contains("[") && result.contains("]"))
                        resultJson = result.substring(result.indexOf("["), result.indexOf("]") + 1);
                } else {
                    // A failing rcode goes to DayDataService.CASE rather than HttpApi.CASE. It is
                    // parsed as an integer outside any try, so it must be numeric text.
                    DayDataService.CASE = Integer.valueOf(respHead.getRcode());
                }
            }
        }
        return resultJson;
    }

    /**
     * 得到好友列表
     *
     * @param context
     * @param myFriendListReq
     * @return 返回好友列表， 失败返回 ""
     */
    public synchronized static String getMyFriendList(Context context, MyFriendListReq myFriendListReq) {
        // Fetches the friend list by GET from em_url plus /users/{userid}/friendList. Returns the
        // reply with its lines joined, or "" on a non-200 reply or an exception. The method is
        // static synchronized, so concurrent calls to it run one at a time on the class lock.
        String result = "";
        try {
            // The request entity is serialized and parsed back only to read its userid. optInt
            // yields 0 when the field is missing, which makes the path /users/0/friendList.
            String ReqMessageBody = JsonUtil.serialize(myFriendListReq);
            JSONObject json = new JSONObject(ReqMessageBody);
            int userid = json.optInt("userid");

            String URL = context.getResources().getString(R.string.em_url);
            URL = URL + "/users/" + userid + "/friendList";
            HttpGet httpPost = new HttpGet(URL);
            HttpClient httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15 * 1000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15 * 1000);
            HttpResponse response;
            response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == 200) {
                InputStream is = response.getEntity().getContent();
                // InputStreamReader without a charset uses the platform default, which on Android
                // is UTF-8.
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();
                String line = br.readLine();
                // readLine drops line terminators, so the lines are appended directly, and a reply
                // spread over several lines is returned as one line.
                while (line != null) {
                    sb.append(line);
                    line = br.readLine();
                }
                result = sb.toString();
                // HttpApi.CASE is set to 1 only after the whole body has been read.
                HttpApi.CASE = 1;
            } else {
                // A non-200 reply returns "" and leaves HttpApi.CASE unchanged. Only an exception
                // writes -1.
                result = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            HttpApi.CASE = -1;
        }

        return result;
    }

    /**
     * 邀请加好友，添加好友
     *
     * @param context
     * @param addFriendReq
     * @return
     */
    public static boolean addFriend(Context context, AddFriendReq addFriendReq) {
        // Sends a friend invitation ("RequestAddFriend") and returns true only on rcode "0000",
        // recording 0 or the numeric rcode in DayDataService.CASE. When no head can be parsed, the
        // result is false and that field is left unchanged.
        boolean result = false;
        String reqMessageHead = null;
        String reqMessageBody = null;
        try {
            reqMessageHead = ReqMessageHead.useReqMessageHead("RequestAddFriend");
            reqMessageBody = JsonUtil.serialize(addFriendReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("ReqMessageHead", reqMessageHead));
        pairs.add(new BasicNameValuePair("ReqMessageBody", reqMessageBody));
        String URL = context.getResources().getString(R.string.addressmatch);
        String resp = null;
        RespMessageHead respHead = null;
        try {
            HttpPost httpPost = null;
            HttpEntity entity = null;
            httpPost = new HttpPost(URL);
            entity = new UrlEncodedFormEntity(pairs, HTTP.UTF_8);
            httpPost.setEntity(entity);
            HttpClient httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15 * 1000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15 * 1000);
            HttpResponse response;
            response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == 200) {
                resp = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
            }
            respHead = JsonUtil.deserialize(resp, RespMessageHead.class, null);
        } catch (Exception e) {
        }

        if (respHead != null) {
            if ("0000".equals(respHead.getRcode())) {
                result = true;
                DayDataService.CASE = 0;
            } else {
                result = false;
                DayDataService.CASE = Integer.valueOf(respHead.getRcode());
            }
        }
        return result;
    }

    /**
     * 根据昵称搜索用户
     *
     * @param context
     * @param mSearchUser
     * @return 返回用户列表 若无 返回 null
     */
    public static String searchUserByNickname(Context context, SearchUser mSearchUser) {
        // Searches users by nickname ("GetSearchNickName") and returns the first '['-to-first-']'
        // slice of the raw reply, or null when the reply is missing, blank or lacks either
        // bracket. The rcode plays no part in the result; any reply text containing both brackets
        // yields a slice.
        String result = null;
        String reqMessageHead = null;
        String reqMessageBody = null;
        String searchUserJson = null;
        try {
            reqMessageHead = ReqMessageHead.useReqMessageHead("GetSearchNickName");
            Log.d("GetSearchNickName head", reqMessageHead);
            reqMessageBody = JsonUtil.serialize(mSearchUser);
            Log.d("GetSearchNickName body", reqMessageBody);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("ReqMessageHead", reqMessageHead));
        pairs.add(new BasicNameValuePair("ReqMessageBody", reqMessageBody));
        String URL = context.getResources().getString(R.string.addressmatch);
        try {
            HttpPost httpPost = null;
            HttpEntity entity = null;
            httpPost = new HttpPost(URL);
            entity = new UrlEncodedFormEntity(pairs, HTTP.UTF_8);
            httpPost.setEntity(entity);
            HttpClient httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15 * 1000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15 * 1000);
            HttpResponse response;
            response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
            }
            RespMessageHead head = JsonUtil.deserialize(result, RespMessageHead.class, null);
        } catch (Exception e) {
        }
        if (result != null && !result.trim().equals("")) {
            if (result.contains("[") && result.contains("]"))
                searchUserJson = result.substring(result.indexOf("["), result.indexOf("]") + 1);
        }
        return searchUserJson;
    }

    /**
     * 是否己是好友判定
     *
     * @param context
     * @param isFriendReq
     * @return 1 是好友，0 不是
     */
    public static int isFriend(Context context, IsFriend isFriendReq) {
        // Asks whether two users are friends ("IsFriend"). Returns 1 only when the filtered reply
        // deserializes to an IsFriendResp with isfriend equal to 1. Every other outcome, including
        // a network error or an unparsable reply, returns 0.
        int isfriend = 0;
        String resp = "";
        try {
            String reqMessageHead = ReqMessageHead.useReqMessageHead("IsFriend");
            String reqMessageBody = JsonUtil.serialize(isFriendReq);
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            pairs.add(new BasicNameValuePair("ReqMessageHead", reqMessageHead));
            pairs.add(new BasicNameValuePair("ReqMessageBody", reqMessageBody));
            String URL = context.getResources().getString(R.string.addressmatch);

            HttpPost httpPost = null;
            HttpEntity entity = null;
            httpPost = new HttpPost(URL);
            entity = new UrlEncodedFormEntity(pairs, HTTP.UTF_8);
            httpPost.setEntity(entity);
            HttpClient httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15 * 1000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15 * 1000);
            HttpResponse response;
            response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == 200) {
                resp = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
            }
            // The reply is first passed through MsgUtil.checkRespHead, and IsFriendResp is
            // deserialized from that filtered text, not from the raw reply.
            resp = MsgUtil.checkRespHead(resp);
            IsFriendResp isFriendResp = JsonUtil.deserialize(resp, IsFriendResp.class, null);
            // If deserialization yields null, this check returns 0 instead of throwing.
            if (isFriendResp != null && isFriendResp.getIsfriend() == 1) {
                isfriend = 1;
                return isfriend;
            } else {
                return isfriend;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isfriend;
    }

    /**
     * 检索群组信息
     * 通过群名， 检索群组信息
     */
    public static String searchGroup(Context context, SearchGroupReq searchGroupReq) {
        // Looks up groups by name ("GetSearchGroup") and returns the bracketed slice of the reply
        // or null, using the same first '[' to first ']' rule as the other list calls. No status
        // field is written.
        String result = null;
        String reqMessageHead = null;
        String reqMessageBody = null;
        String searchGroupJson = null;
        try {
            reqMessageHead = ReqMessageHead.useReqMessageHead("GetSearchGroup");
            reqMessageBody = JsonUtil.serialize(searchGroupReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("ReqMessageHead", reqMessageHead));
        pairs.add(new BasicNameValuePair("ReqMessageBody", reqMessageBody));
        String URL = context.getResources().getString(R.string.addressmatch);
        try {
            HttpPost httpPost = null;
            HttpEntity entity = null;
            httpPost = new HttpPost(URL);
            entity = new UrlEncodedFormEntity(pairs, HTTP.UTF_8);
            httpPost.setEntity(entity);
            HttpClient httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15 * 1000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15 * 1000);
            HttpResponse response;
            response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
            }
            RespMessageHead head = JsonUtil.deserialize(result, RespMessageHead.class, null);
        } catch (Exception e) {
        }
        if (result != null && !result.trim().equals("")) {
            if (result.contains("[") && result.contains("]"))
                searchGroupJson = result.substring(result.indexOf("["), result.indexOf("]") + 1);
        }
        return searchGroupJson;
    }

    /**
     * 获取群组详细信息
     *
     * @return
     */
    public static String getGroupInfo(Context context, GroupInfoReq teamInfo) {
        // Requests group details ("GetSeeGroupDesc") and returns them as the first bracketed slice
        // of the reply, logging it, or null when the reply has no brackets. Errors are swallowed
        // without touching shared state.
        String result = null;
        String reqMessageHead = null;
        String reqMessageBody = null;
        String groupInfoJson = null;
        try {
            reqMessageHead = ReqMessageHead.useReqMessageHead("GetSeeGroupDesc");
            reqMessageBody = JsonUtil.serialize(teamInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("ReqMessageHead", reqMessageHead));
        pairs.add(new BasicNameValuePair("ReqMessageBody", reqMessageBody));
        String URL = context.getResources().getString(R.string.addressmatch);
        try {
            HttpPost httpPost = null;
            HttpEntity entity = null;
            httpPost = new HttpPost(URL);
            entity = new UrlEncodedFormEntity(pairs, HTTP.UTF_8);
            httpPost.setEntity(entity);
            HttpClient httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15 * 1000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15 * 1000);
            HttpResponse response;
            response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
            }
            RespMessageHead head = JsonUtil.deserialize(result, RespMessageHead.class, null);
        } catch (Exception e) {
        }
        if (result != null && !result.trim().equals("")) {
            if (result.contains("[") && result.contains("]")) {
                groupInfoJson = result.substring(result.indexOf("["), result.indexOf("]") + 1);
                Log.d("groupInfoJson", groupInfoJson);
            }
        }
        return groupInfoJson;
    }

    /**
     * 申请加群
     */
    public static boolean joinGroup(Context context, JoinGroupReq joinGourp) {
        // Applies to join a group ("RequestAddGroup"). The mapping into the return value and
        // DayDataService.CASE matches addFriend: 0 on success, the numeric rcode on failure, and
        // false with no status change when the reply cannot be parsed.
        String result = null;
        String reqMessageHead = null;
        String reqMessageBody = null;
        boolean resp = false;
        try {
            reqMessageHead = ReqMessageHead.useReqMessageHead("RequestAddGroup");
            reqMessageBody = JsonUtil.serialize(joinGourp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("ReqMessageHead", reqMessageHead));
        pairs.add(new BasicNameValuePair("ReqMessageBody", reqMessageBody));
        String URL = context.getResources().getString(R.string.addressmatch);
        RespMessageHead respHead = null;
        try {
            HttpPost httpPost = null;
            HttpEntity entity = null;
            httpPost = new HttpPost(URL);
            entity = new UrlEncodedFormEntity(pairs, HTTP.UTF_8);
            httpPost.setEntity(entity);
            HttpClient httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15 * 1000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15 * 1000);
            HttpResponse response;
            response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
            }
            respHead = JsonUtil.deserialize(result, RespMessageHead.class, null);
        } catch (Exception e) {

        }

        if (respHead != null) {
            if ("0000".equals(respHead.getRcode())) {
                resp = true;
                DayDataService.CASE = 0;
            } else {
                resp = false;
                DayDataService.CASE = Integer.valueOf(respHead.getRcode());
            }
        }
        return resp;
    }

    /**
     * 获取我的比赛团队列表
     */
    public static String getMyTeamList(Context context, MyTeamReq myTeamReq) {
        // Lists the user's competition teams ("GetUserCompetitionTeamList") and returns the
        // bracketed slice or null. An exception returns null at once.
        String result = null;
        String reqMessageHead = null;
        String reqMessageBody = null;
        String myTeamListJson = null;
        try {
            reqMessageHead = ReqMessageHead.useReqMessageHead("GetUserCompetitionTeamList");
            reqMessageBody = JsonUtil.serialize(myTeamReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("ReqMessageHead", reqMessageHead));
        pairs.add(new BasicNameValuePair("ReqMessageBody", reqMessageBody));
        String URL = context.getResources().getString(R.string.addressmatch);
        try {
            HttpPost httpPost = null;
            HttpEntity entity = null;
            httpPost = new HttpPost(URL);
            entity = new UrlEncodedFormEntity(pairs, HTTP.UTF_8);
            httpPost.setEntity(entity);
            HttpClient httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15 * 1000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15 * 1000);
            HttpResponse response;
            response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
            }
            RespMessageHead head = JsonUtil.deserialize(result, RespMessageHead.class, null);
            // ERROR_MSG is cleared after a completed exchange as well as on failure, so it never
            // carries text out of this method.
            MainService.ERROR_MSG = "";
        } catch (Exception e) {
            MainService.ERROR_MSG = "";
            return null;
        }
        if (result != null && !result.trim().equals("")) {
            if (result.contains("[") && result.contains("]"))
                myTeamListJson = result.substring(result.indexOf("["), result.indexOf("]") + 1);
        }
        return myTeamListJson;
    }

    /**
     * 获取群组成员详情，主要是得到群组成员头像详情
     */
    public static String getMyTeamMember(Context context, MyTeamMemberReq myTeamMemberReq) {
        // Fetches group members ("GetSeeGroupUser") with the same request, error and slicing rules
        // as getMyTeamList: null on exception, otherwise the bracketed slice or null, with
        // MainService.ERROR_MSG cleared on both paths.
        String result = null;
        String reqMessageHead = null;
        String reqMessageBody = null;
        String myTeamMemberListJson = null;
        try {
            reqMessageHead = ReqMessageHead.useReqMessageHead("GetSeeGroupUser");
            reqMessageBody = JsonUtil.serialize(myTeamMemberReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("ReqMessageHead", reqMessageHead));
        pairs.add(new BasicNameValuePair("ReqMessageBody", reqMessageBody));
        String URL = context.getResources().getString(R.string.addressmatch);
        try {
            HttpPost httpPost = null;
            HttpEntity entity = null;
            httpPost = new HttpPost(URL);
            entity = new UrlEncodedFormEntity(pairs, HTTP.UTF_8);
            httpPost.setEntity(entity);
            HttpClient httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15 * 1000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15 * 1000);
            HttpResponse response;
            response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
            }
            RespMessageHead head = JsonUtil.deserialize(result, RespMessageHead.class, null);
            MainService.ERROR_MSG = "";
        } catch (Exception e) {
            MainService.ERROR_MSG = "";
            return null;
        }
        if (result != null && !result.trim().equals("")) {
            if (result.contains("[") && result.contains("]"))
                myTeamMemberListJson = result.substring(result.indexOf("["), result.indexOf("]") + 1);
        }
        return myTeamMemberListJson;
    }

    public static String getMyGroupRank(Context context, CompetGroupRankReq competGroupRankReq) {
        // Reads a group ranking from the PHP endpoint
        // CompetitionInfoShow/GetGroupCompetitionRank/. Parameters go as a Hashtable of form
        // fields instead of a JSON body, and the reply is returned, or "" when sendPost throws.
        String URL = context.getResources().getString(R.string.lorrero_php) + "CompetitionInfoShow/GetGroupCompetitionRank/";
        Hashtable<String, String> htparam = new Hashtable<String, String>();
        // The bounds are read first because together they decide whether groupname is sent.
        int start = competGroupRankReq.getStartnum();
        int end = competGroupRankReq.getEndnum();
        // Appending "" turns each value into text. A null id is sent as the word null instead of
        // making Hashtable.put throw NullPointerException.
        htparam.put("activeid", competGroupRankReq.getActiveid() + "");
        htparam.put("userid", competGroupRankReq.getUserid() + "");
        htparam.put("startnum", start + "");
        htparam.put("endnum", end + "");
        htparam.put("pgroupid", competGroupRankReq.getGroupid() + "");
        // groupname is added only when both bounds are zero: startnum 0 with endnum 0 sends it,
        // while 0 with 20 does not.
        if (start == 0 && end == 0) {
            htparam.put("groupname", competGroupRankReq.getGroupname() + "");
        }
        String resp = "";
        try {
            resp = PHPPostURl.sendPost(URL, htparam);
        } catch (Exception e) {
            e.printStackTrace();
            resp = "";
        }
        return resp;
    }

    /**
     * 获取某个人的群组内的个人赛排名
     */
    public static String getCompeteUserRank(Context context, CompeteUserRankReq competUserRankReq) {
        // Gets one user's rank in a group's individual competition ("GetCompetitionUserRank"). An
        // exception returns null at once and clears DayDataService.ERROR_MSG; otherwise the
        // bracketed slice or null is returned.
        String result = null;
        String reqMessageHead = null;
        String reqMessageBody = null;
        String myCompetUserRankJson = null;
        try {
            reqMessageHead = ReqMessageHead.useReqMessageHead("GetCompetitionUserRank");
            reqMessageBody = JsonUtil.serialize(competUserRankReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("ReqMessageHead", reqMessageHead));
        pairs.add(new BasicNameValuePair("ReqMessageBody", reqMessageBody));
        String URL = context.getResources().getString(R.string.addressmatch);
        try {
            HttpPost httpPost = null;
            HttpEntity entity = null;
            httpPost = new HttpPost(URL);
            entity = new UrlEncodedFormEntity(pairs, HTTP.UTF_8);
            httpPost.setEntity(entity);
            HttpClient httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15 * 1000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15 * 1000);
            HttpResponse response;
            response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
            }
            // A fixed marker is appended to the logged reply, so a null reply is logged as "null
            // 121".
            Log.d("GetCompetitionUserRank resp", result + " 121");
            RespMessageHead head = JsonUtil.deserialize(result, RespMessageHead.class, null);
            DayDataService.ERROR_MSG = "";
        } catch (Exception e) {
            DayDataService.ERROR_MSG = "";
            return null;
        }
        if (result != null && !result.trim().equals("")) {
            if (result.contains("[") && result.contains("]")) {
                myCompetUserRankJson = result.substring(result.indexOf("["), result.indexOf("]") + 1);
                System.out.println("myCompetUserRankJson------------" + myCompetUserRankJson);
            }
        }
        return myCompetUserRankJson;
    }

    //获取某个人的群组内的团体赛排名
    public static String getCompetGroupUserRank(Context context, MyCompeteGroupUserRankReq myCompeteGroupUserRankReq) {
        // Gets a user's rank in the group competition ("GetGroupCompetitionUserRank"). It follows
        // getMyTeamList: null on exception, otherwise bracket slicing, and MainService.ERROR_MSG
        // cleared on both paths.
        String result = null;
        String reqMessageHead = null;
        String reqMessageBody = null;
        String myCompeteGroupUserRankJson = null;
        try {
            reqMessageHead = ReqMessageHead.useReqMessageHead("GetGroupCompetitionUserRank");
            reqMessageBody = JsonUtil.serialize(myCompeteGroupUserRankReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("ReqMessageHead", reqMessageHead));
        pairs.add(new BasicNameValuePair("ReqMessageBody", reqMessageBody));
        String URL = context.getResources().getString(R.string.addressmatch);
        try {
            HttpPost httpPost = null;
            HttpEntity entity = null;
            httpPost = new HttpPost(URL);
            entity = new UrlEncodedFormEntity(pairs, HTTP.UTF_8);
            httpPost.setEntity(entity);
            HttpClient httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15 * 1000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15 * 1000);
            HttpResponse response;
            response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
            }
            RespMessageHead head = JsonUtil.deserialize(result, RespMessageHead.class, null);
            MainService.ERROR_MSG = "";
        } catch (Exception e) {
            MainService.ERROR_MSG = "";
            return null;
        }
        if (result != null && !result.trim().equals("")) {
            if (result.contains("[") && result.contains("]"))
                myCompeteGroupUserRankJson = result.substring(result.indexOf("["), result.indexOf("]") + 1);
        }
        return myCompeteGroupUserRankJson;
    }

    /**
     * 获取活动每天增加的里程详情
     *
     * @param context
     * @param mileRecordDetailReq
     * @return
     */
    public static String getMileRecordDetail(Context context, MileRecordDetailReq mileRecordDetailReq) {
        // Loads a group's daily mileage records in an activity from
        // CompetitionInfoShow/GetGroupDisAndCreInfoList, paged by startnum and endnum. sendPost
        // failures are swallowed and "" is returned.
        String URL = context.getString(R.string.lorrero_php);
        URL += "CompetitionInfoShow/GetGroupDisAndCreInfoList";
        Hashtable<String, String> htparam = new Hashtable<String, String>();
        // Hashtable rejects null values, so getActiveid and getGroupid must be non-null. A null
        // here throws NullPointerException before any request is made, outside the try.
        htparam.put("activeid", mileRecordDetailReq.getActiveid());
        htparam.put("groupid", mileRecordDetailReq.getGroupid());
        htparam.put("startnum", String.valueOf(mileRecordDetailReq.getStartnum()));
        htparam.put("endnum", String.valueOf(mileRecordDetailReq.getEndnum()));
        String resp = "";
        try {
            resp = PHPPostURl.sendPost(URL, htparam);
        } catch (Exception e) {
        }
        return resp;
    }

    /**
     * 获取我的活动列表
     */
    public static String getMyAcitveList(Context context, MyActiveReq myTeamReq) {
        // Lists activities owned by a user by GET from em_url, taking userid, startnum and endnum
        // out of the serialized request. For user 12 with range 0 to 10 the path is
        // /groupList/owerUser/12?startnum=0&endnum=10.
        String result = "";
        try {
            String ReqMessageBody = JsonUtil.serialize(myTeamReq);
            JSONObject json = new JSONObject(ReqMessageBody);
            int userid = json.optInt("userid");
            int startnum = json.optInt("startnum");
            int endnum = json.optInt("endnum");

            String URL = context.getResources().getString(R.string.em_url);
            URL = URL + "/groupList/owerUser/" + userid + "?startnum=" + startnum + "&endnum=" + endnum;
            HttpGet httpPost = new HttpGet(URL);
            HttpClient httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15 * 1000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15 * 1000);
            HttpResponse response;
            response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == 200) {
                // The body is read line by line with the platform charset, as in getMyFriendList.
                InputStream is = response.getEntity().getContent();
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();
                String line = br.readLine();
                while (line != null) {
                    sb.append(line);
                    line = br.readLine();
                }
                result = sb.toString();
                // Outcomes are signalled as in getMyFriendList: CASE 1 on HTTP 200, -1 only on an
                // exception, and "" for a non-200 reply.
                HttpApi.CASE = 1;
            } else {
                result = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            HttpApi.CASE = -1;
        }
        return result;
    }

    //获取活动简介及奖励
    public static String getActiveIntroNew(Context context, ActiveIntroReq activeIntro) {
        // Fetches an activity's description and rewards ("GetCompetitionDescAndRelief"). Returns
        // the checkRespHead-filtered reply only when the parsed rcode is "0000"; any other rcode
        // gives null.
        String result = null;
        String reqMessageHead = null;
        String reqMessageBody = null;
        String activeIntroJson = null;
        RespMessageHead head = null;
        try {
            reqMessageHead = ReqMessageHead.useReqMessageHead("GetCompetitionDescAndRelief");
            reqMessageBody = JsonUtil.serialize(activeIntro);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("ReqMessageHead", reqMessageHead));
        pairs.add(new BasicNameValuePair("ReqMessageBody", reqMessageBody));
        String URL = context.getResources().getString(R.string.addressmatch);
        try {
            HttpPost httpPost = null;
            HttpEntity entity = null;
            httpPost = new HttpPost(URL);
            entity = new UrlEncodedFormEntity(pairs, HTTP.UTF_8);
            httpPost.setEntity(entity);
            HttpClient httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15 * 1000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15 * 1000);
            HttpResponse response;
            response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);

            }
            head = JsonUtil.deserialize(result, RespMessageHead.class, null);
            // The filtered text is computed before the rcode test and kept only if the test
            // passes.
            activeIntroJson = MsgUtil.checkRespHead(result);
            MainService.ERROR_MSG = "";
            // If head is null, calling getRcode throws and the catch sets the result to null, so a
            // missing head ends the same way as a failing rcode.
            if (!"0000".equals(head.getRcode())) {
                activeIntroJson = null;
            }
        } catch (Exception e) {
            activeIntroJson = null;
            MainService.ERROR_MSG = "";
        }
        return activeIntroJson;
    }

    /**
     * 获取活动简介
     *
     * @param context
     * @param activeIntro
     * @return
     */
    public static String getActiveIntro(Context context, ActiveIntroReq activeIntro) {

        // Fetches only the activity description ("GetCompetitionDesc"). Unlike getActiveIntroNew
        // it never tests the rcode; it returns whatever MsgUtil.checkRespHead gives for the reply,
        // or null after an exception.
        String result = null;
        String reqMessageHead = null;
        String reqMessageBody = null;
        String activeIntroJson = null;
        RespMessageHead head = null;
        try {
            reqMessageHead = ReqMessageHead.useReqMessageHead("GetCompetitionDesc");
            reqMessageBody = JsonUtil.serialize(activeIntro);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("ReqMessageHead", reqMessageHead));
        pairs.add(new BasicNameValuePair("ReqMessageBody", reqMessageBody));

        String URL = context.getResources().getString(R.string.addressmatch);

        try {
            HttpPost httpPost = null;
            HttpEntity entity = null;
            httpPost = new HttpPost(URL);
            entity = new UrlEncodedFormEntity(pairs, HTTP.UTF_8);
            httpPost.setEntity(entity);
            HttpClient httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15 * 1000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15 * 1000);
            HttpResponse response;
            response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
            }
            head = JsonUtil.deserialize(result, RespMessageHead.class, null);
            activeIntroJson = MsgUtil.checkRespHead(result);
            // MainService.ERROR_MSG is cleared on a completed exchange only when the result is
            // non-blank. An exception clears it as well.
            if (activeIntroJson != null && !activeIntroJson.trim().equals("")) {
                MainService.ERROR_MSG = "";
            }
        } catch (Exception e) {
            MainService.ERROR_MSG = "";
        }
        return activeIntroJson;
    }

    /**
     * 获取每天积分详情
     *
     * @param context
     * @param userMileRecordReq
     * @return
     */
    public static String getUserMilePointDetail(Context context, UserMileRecordReq userMileRecordReq) {
        // Loads a user's daily points records in an activity from
        // CompetitionInfoShow/GetUserDisAndCreInfoList. Paging and silent failure are the same as
        // in getMileRecordDetail, and userid and activeid must be non-null for the Hashtable.
        String URL = context.getString(R.string.lorrero_php);
        URL += "CompetitionInfoShow/GetUserDisAndCreInfoList";
        Hashtable<String, String> htparam = new Hashtable<String, String>();
        htparam.put("userid", userMileRecordReq.getUserid());
        htparam.put("activeid", userMileRecordReq.getActiveid());
        htparam.put("startnum", String.valueOf(userMileRecordReq.getStartnum()));
        htparam.put("endnum", String.valueOf(userMileRecordReq.getEndnum()));
        String resp = "";
        try {
            resp = PHPPostURl.sendPost(URL, htparam);
        } catch (Exception e) {
        }
        return resp;
    }

    /**
     * 发送私信
     */
    public static boolean sendhfMsg(Context context, SendMsgReq msg) {


        // Sends a private message with the "SendMessage" command, whose header comes from
        // RequestMessageHeadOld rather than ReqMessageHead. Returns true only on rcode "0000" and
        // writes no CASE field.
        String resp = null;
        String reqMessageHead = null;
        String reqMessageBody = null;
        try {
            reqMessageHead = RequestMessageHeadOld.useReqMessageHead("SendMessage");
            reqMessageBody = JsonUtil.serialize(msg);
        } catch (Exception e) {
        }
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("ReqMessageHead", reqMessageHead));
        pairs.add(new BasicNameValuePair("ReqMessageBody", reqMessageBody));
        String URL = context.getResources().getString(R.string.addressmatch);
        // respHead has no initial value. The compiler accepts this because the catch returns, so
        // the checks below run only after the try has completed.
        RespMessageHead respHead;
        try {
            HttpPost httpPost = null;
            HttpEntity entity = null;
            httpPost = new HttpPost(URL);
            entity = new UrlEncodedFormEntity(pairs, HTTP.UTF_8);
            httpPost.setEntity(entity);
            HttpClient httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15 * 1000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15 * 1000);
            HttpResponse response;
            response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == 200) {
                resp = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
            }
            respHead = JsonUtil.deserialize(resp, RespMessageHead.class, null);
            MainService.ERROR_MSG = "";
        } catch (Exception e) {
            MainService.ERROR_MSG = "";
            return false;
        }

        if (respHead != null) {
            if ("0000".equals(respHead.getRcode())) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 好友请求
     * 为 0 时为同意，1 未同意 -1拒绝
     *
     * @param context
     * @param addChum
     * @return
     */
    public static boolean sendAcceptChumRequest(Context context, AddFriend addChum) {
        // Sends the AddFriend entity with the "AddFriend" command from RequestMessageHeadOld.
        // Building the header, serializing, sending and parsing all share one try, so any failure,
        // including a serialization error, returns false.
        String URL = context.getResources().getString(R.string.addressmatch);
        String resp = null;
        boolean result = false;
        try {
            String ReqFriendHead = RequestMessageHeadOld.useReqMessageHead("AddFriend");
            String ReqFriendBody = JsonUtil.serialize(addChum);
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            pairs.add(new BasicNameValuePair("ReqMessageHead", ReqFriendHead));
            pairs.add(new BasicNameValuePair("ReqMessageBody", ReqFriendBody));

            HttpPost httpPost = null;
            HttpEntity entity = null;
            httpPost = new HttpPost(URL);
            entity = new UrlEncodedFormEntity(pairs, HTTP.UTF_8);
            httpPost.setEntity(entity);
            HttpClient httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15 * 1000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15 * 1000);
            HttpResponse response;
            response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == 200) {
                resp = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
            }
            // A missing or failing head just leaves result false. No status field is written
            // anywhere in this method.
            RespMessageHead respHead = JsonUtil.deserialize(resp, RespMessageHead.class, null);
            if (respHead != null) {
                if ("0000".equals(respHead.getRcode())) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 好友 请求
     *
     * @param context
     * @param addFriend
     * @return
     */
    public static boolean sendFriendRequest(Context context, AddFriend addFriend) {
        // Sends the same "AddFriend" command to the same address as sendAcceptChumRequest. Body
        // and header are built in separate try blocks, so a failure in one still sends the request
        // with that pair null.
        String URL = context.getResources().getString(R.string.addressmatch);
        String ReqFriendBody = null;
        String ReqFriendHead = null;
        try {
            ReqFriendBody = JsonUtil.serialize(addFriend);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Building the header on its own keeps a failure here from skipping the send of the
            // already serialized body.
            ReqFriendHead = RequestMessageHeadOld.useReqMessageHead("AddFriend");
        } catch (Exception e) {

        }
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("ReqMessageHead", ReqFriendHead));
        pairs.add(new BasicNameValuePair("ReqMessageBody", ReqFriendBody));
        String resp = null;
        RespMessageHead respHead = null;
        try {
            HttpPost httpPost = null;
            HttpEntity entity = null;
            httpPost = new HttpPost(URL);
            entity = new UrlEncodedFormEntity(pairs, HTTP.UTF_8);
            httpPost.setEntity(entity);
            HttpClient httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15 * 1000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15 * 1000);
            HttpResponse response;
            response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == 200) {

                resp = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
            }
            respHead = JsonUtil.deserialize(resp, RespMessageHead.class, null);
        } catch (Exception e) {
        }

        if (respHead != null) {
            if ("0000".equals(respHead.getRcode())) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public static boolean deleteDzhMessage(Context context, int pmid) {
        // Deletes a message by id with command "DeleteMessage". The body is written by hand
        // instead of serialized, e.g. pmid 42 gives {"pmid":42}.
        String URL = context.getResources().getString(R.string.addressmatch);
        String reqMessageHead = RequestMessageHeadOld.useReqMessageHead("DeleteMessage");
        String reqMessageBody = "{\"pmid\":" + pmid + "}";

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("ReqMessageHead", reqMessageHead));
        pairs.add(new BasicNameValuePair("ReqMessageBody", reqMessageBody));

        HttpPost httpPost = null;
        HttpEntity entity = null;
        String resp = "";
        RespMessageHead respHead = null;
        try {
            httpPost = new HttpPost(URL);
            entity = new UrlEncodedFormEntity(pairs, HTTP.UTF_8);
            httpPost.setEntity(entity);
            HttpClient httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15 * 1000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15 * 1000);
            HttpResponse response;
            response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == 200) {
                resp = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
            }

            // An exception is printed and leaves respHead null, which falls through to false.
            respHead = JsonUtil.deserialize(resp, RespMessageHead.class, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (respHead != null) {
            if ("0000".equals(respHead.getRcode())) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    //申请参加活动
    public static boolean applyCompetInvite(Context context, int userid) {
        // Applies to join an activity ("RequestApplyVail") with a hand-built body such as
        // {"userid":7}. Returns true only on rcode "0000", and false on every other outcome,
        // including exceptions.
        String URL = context.getResources().getString(R.string.addressmatch);
        String reqMessageHead = ReqMessageHead.useReqMessageHead("RequestApplyVail");
        String reqMessageBody = "{\"userid\":" + userid + "}";

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("ReqMessageHead", reqMessageHead));
        pairs.add(new BasicNameValuePair("ReqMessageBody", reqMessageBody));

        HttpPost httpPost = null;
        HttpEntity entity = null;
        String resp = "";
        RespMessageHead respHead;
        try {
            httpPost = new HttpPost(URL);
            entity = new UrlEncodedFormEntity(pairs, HTTP.UTF_8);
            httpPost.setEntity(entity);
            HttpClient httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15 * 1000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15 * 1000);
            HttpResponse response;
            response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == 200) {
                resp = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
            }

            respHead = JsonUtil.deserialize(resp, RespMessageHead.class, null);
            MainService.ERROR_MSG = "";
        } catch (Exception e) {
            e.printStackTrace();
            MainService.ERROR_MSG = "";
            return false;
        }

        if (respHead != null) {
            if ("0000".equals(respHead.getRcode())) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    //验证邀请码是否正确，返回Rcode
    public static String competeInviteVali(Context context, CompetInviteVali req) {
        // Checks an invitation code ("InviteComtiVali") and returns an rcode string instead of a
        // boolean. The result is the server's rcode when a head was parsed, "9999" when the
        // exchange completed without one, and "1101" when an exception was thrown.
        String URL = context.getResources().getString(R.string.addressmatch);
        String reqMessageHead = ReqMessageHead.useReqMessageHead("InviteComtiVali");
        String reqMessageBody = null;
        try {
            reqMessageBody = JsonUtil.serialize(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("ReqMessageHead", reqMessageHead));
        pairs.add(new BasicNameValuePair("ReqMessageBody", reqMessageBody));

        HttpPost httpPost = null;
        HttpEntity entity = null;
        String resp = "";
        String rcode = "9999";
        RespMessageHead respHead;
        try {
            httpPost = new HttpPost(URL);
            entity = new UrlEncodedFormEntity(pairs, HTTP.UTF_8);
            httpPost.setEntity(entity);
            HttpClient httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15 * 1000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15 * 1000);
            HttpResponse response;
            response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == 200) {
                resp = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
            }

            respHead = JsonUtil.deserialize(resp, RespMessageHead.class, null);
            MainService.ERROR_MSG = "";
        } catch (Exception e) {
            e.printStackTrace();
            MainService.ERROR_MSG = "";
            // This fixed code is returned only from the catch, so callers can tell a thrown
            // exception from a completed exchange that lacked a head.
            return "1101";
        }
        if (respHead != null) {
            rcode = respHead.getRcode();
        }
        return rcode;
    }

    //同意申请加入活动
    public static boolean applyCompetAgree(Context context, AddApplyReq add) {
        // Approves an application to join an activity ("RequestApplyAdd") and copies the outcome
        // into both MainService.CASE and HttpApi.CASE. The value is 1 on "0000", the code itself
        // for "8806" or "8808", and -1 when no head was parsed; any other rcode or an exception
        // leaves both unchanged.
        String URL = context.getResources().getString(R.string.addressmatch);
        String reqMessageHead = ReqMessageHead.useReqMessageHead("RequestApplyAdd");
        String reqMessageBody = null;
        try {
            reqMessageBody = JsonUtil.serialize(add);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("ReqMessageHead", reqMessageHead));
        pairs.add(new BasicNameValuePair("ReqMessageBody", reqMessageBody));

        HttpPost httpPost = null;
        HttpEntity entity = null;
        String resp = "";
        RespMessageHead respHead;
        try {
            httpPost = new HttpPost(URL);
            entity = new UrlEncodedFormEntity(pairs, HTTP.UTF_8);
            httpPost.setEntity(entity);
            HttpClient httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15 * 1000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15 * 1000);
            HttpResponse response;
            response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == 200) {
                resp = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
            }
            respHead = JsonUtil.deserialize(resp, RespMessageHead.class, null);
            MainService.ERROR_MSG = "";
        } catch (Exception e) {
            e.printStackTrace();
            MainService.ERROR_MSG = "";
            return false;
        }

        if (respHead != null) {
            if ("0000".equals(respHead.getRcode())) {
                MainService.CASE = 1;
                HttpApi.CASE = 1;
                return true;
            } else if ("8806".equals(respHead.getRcode()) || "8808".equals(respHead.getRcode())) {
                // Only these two rcodes are copied to the status fields. Other failing rcodes
                // return false without writing them, so callers reading CASE afterwards may see a
                // value left by an earlier call.
                MainService.CASE = Integer.valueOf(respHead.getRcode());
                HttpApi.CASE = Integer.valueOf(respHead.getRcode());
                return false;
            } else {
                return false;
            }
        } else {
            // A reply with no parsable head marks both status fields -1 before the final false.
            MainService.CASE = -1;
            HttpApi.CASE = -1;
        }
        return false;
    }

    //发送活动邀请消息
    public static boolean sendCompetInvMsg(Context context, SendCompetInvReq req) {
        // Sends activity invitation messages ("InviteUserMessage"), logging header and body.
        // Returns true only on rcode "0000"; failures are printed and give false without touching
        // shared state.
        String URL = context.getResources().getString(R.string.addressmatch);
        String reqMessageHead = null;
        String reqMessageBody = null;
        try {
            reqMessageHead = ReqMessageHead.useReqMessageHead("InviteUserMessage");
            Log.d("GetCompetInv head", reqMessageHead);
            reqMessageBody = JsonUtil.serialize(req);
            Log.d("GetCompetInv Body", reqMessageBody);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("ReqMessageHead", reqMessageHead));
        pairs.add(new BasicNameValuePair("ReqMessageBody", reqMessageBody));

        HttpPost httpPost = null;
        HttpEntity entity = null;
        String resp = "";
        RespMessageHead respHead = null;
        try {
            httpPost = new HttpPost(URL);
            entity = new UrlEncodedFormEntity(pairs, HTTP.UTF_8);
            httpPost.setEntity(entity);
            HttpClient httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15 * 1000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15 * 1000);
            HttpResponse response;
            response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == 200) {
                resp = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
            }

            respHead = JsonUtil.deserialize(resp, RespMessageHead.class, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (respHead != null) {
            if ("0000".equals(respHead.getRcode())) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * 更改好友备注
     *
     * @param context
     * @param remark_req
     * @return
     */
    public static boolean modifyFriendRemark(Context context, UpdateRemarkReq remark_req) {
        // Changes the remark shown for a friend ("UpdateModRemark"). Returns true only for rcode
        // "0000", and clears MainService.ERROR_MSG whether or not the exchange succeeds.
        String URL = context.getResources().getString(R.string.addressmatch);
        String reqMessageHead = null;
        String reqMessageBody = null;
        try {
            reqMessageHead = ReqMessageHead.useReqMessageHead("UpdateModRemark");
            reqMessageBody = JsonUtil.serialize(remark_req);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("ReqMessageHead", reqMessageHead));
        pairs.add(new BasicNameValuePair("ReqMessageBody", reqMessageBody));

        HttpPost httpPost = null;
        HttpEntity entity = null;
        String resp = "";
        RespMessageHead respHead;
        try {
            httpPost = new HttpPost(URL);
            entity = new UrlEncodedFormEntity(pairs, HTTP.UTF_8);
            httpPost.setEntity(entity);
            HttpClient httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15 * 1000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15 * 1000);
            HttpResponse response;
            response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == 200) {
                resp = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
            }
            respHead = JsonUtil.deserialize(resp, RespMessageHead.class, null);
            MainService.ERROR_MSG = "";
        } catch (Exception e) {
            e.printStackTrace();
            MainService.ERROR_MSG = "";
            return false;
        }

        if (respHead != null) {
            if ("0000".equals(respHead.getRcode())) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * 获取用户信息
     *
     * @param context
     * @param userid
     * @return 原始响应，网络异常返回 null
     */
    public static String getUserInfo(Context context, int userid) {
        // Fetches a user's profile ("GetUserInfo") from the settings address with a hand-built
        // body such as {"userid":9}. The raw reply is returned unchecked: the body on HTTP 200, ""
        // on any other status, and null after an exception, which also sets HttpApi.CASE 101.
        String URL = context.getResources().getString(R.string.settingurl);
        String reqMessageHead = null;
        String reqMessageBody = "{\"userid\":" + userid + "}";
        try {
            reqMessageHead = ReqMessageHead.useReqMessageHead("GetUserInfo");
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("ReqMessageHead", reqMessageHead));
        pairs.add(new BasicNameValuePair("ReqMessageBody", reqMessageBody));

        HttpPost httpPost = null;
        HttpEntity entity = null;
        String resp = "";
        try {
            httpPost = new HttpPost(URL);
            entity = new UrlEncodedFormEntity(pairs, HTTP.UTF_8);
            httpPost.setEntity(entity);
            HttpClient httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15 * 1000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15 * 1000);
            HttpResponse response;
            response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == 200) {
                resp = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
            }
            MainService.ERROR_MSG = "";
        } catch (Exception e) {
            e.printStackTrace();
            HttpApi.CASE = 101;
            resp = null;
        }
        return resp;
    }

    // 删除好友
    public static boolean deleteFriend(Context context, DeleteFriendReq req) {
        // Removes a friend ("DeleteFriend") and returns true only on rcode "0000". A missing head
        // returns false before the rcode is read.
        String URL = context.getResources().getString(R.string.addressmatch);
        String reqMessageHead = null;
        String reqMessageBody = null;
        try {
            reqMessageHead = ReqMessageHead.useReqMessageHead("DeleteFriend");
            reqMessageBody = JsonUtil.serialize(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("ReqMessageHead", reqMessageHead));
        pairs.add(new BasicNameValuePair("ReqMessageBody", reqMessageBody));

        HttpPost httpPost = null;
        HttpEntity entity = null;
        String resp = "";
        RespMessageHead respHead;
        try {
            httpPost = new HttpPost(URL);
            entity = new UrlEncodedFormEntity(pairs, HTTP.UTF_8);
            httpPost.setEntity(entity);
            HttpClient httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15 * 1000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15 * 1000);
            HttpResponse response;
            response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == 200) {
                resp = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
            }
            respHead = JsonUtil.deserialize(resp, RespMessageHead.class, null);
            MainService.ERROR_MSG = "";
        } catch (Exception e) {
            e.printStackTrace();
            MainService.ERROR_MSG = "";
            return false;
        }

        if (respHead == null) {
            return false;
        }
        if ("0000".equals(respHead.getRcode())) {
            System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u027e\ufffd\ufffd\ufffd\u0279\ufffd--------------");
            return true;
        } else
            return false;
    }


    public static String weightNetWork(Context context, Object req, String COMMOND) {

        // Posts a serialized request object to the weight address with the caller's COMMOND in the
        // "commond" field, the same form Auth_mi uses. Returns the reply body, "" for a non-200
        // status, or null after an exception.
        String URL = context.getResources().getString(R.string.weight_url);
        String reqBodyJson;
        try {
            reqBodyJson = JsonUtil.serialize(req);// 消息体
            reqBodyJson = reqBodyJson.replaceAll("", "");
            reqBodyJson = reqBodyJson.replaceAll("", "");
            Log.v("TAG", ""+reqBodyJson);
        } catch (Exception e) {
            e.printStackTrace();
            // A serialization failure does not stop the call; the request is still sent with a
            // null body value.
            reqBodyJson = null;
        }

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("commond", COMMOND));
        pairs.add(new BasicNameValuePair("ReqMessageBody", reqBodyJson));



        String result = "";
        try {
            HttpPost httpPost = null;
            HttpEntity entity = null;
            httpPost = new HttpPost(URL);
            entity = new UrlEncodedFormEntity(pairs, HTTP.UTF_8);
            httpPost.setEntity(entity);
            HttpClient httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15 * 1000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15 * 1000);
            HttpResponse response;
            response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
            }
            // HttpApi.CASE becomes 200 whenever execute returns, whatever the HTTP status, so a
            // non-200 reply shows only as the empty result.
            HttpApi.CASE = 200;
        } catch (Exception e) {
            e.printStackTrace();
            HttpApi.CASE = 101;
            MainService.ERROR_MSG = "";
            result = null;
        }
        return result;
    }

    public static String jbqNetWork(Context context, Object req, String COMMOND) {

        // Uses the same request shape and status handling as weightNetWork, aimed at the uploadjbq
        // address, and logs the serialized body at info level.
        String URL = context.getResources().getString(R.string.uploadjbq);
        String reqBodyJson;
        try {
            reqBodyJson = JsonUtil.serialize(req);// 消息体
            Log.i("TAG", ""+reqBodyJson);

        } catch (Exception e) {
            e.printStackTrace();
            reqBodyJson = null;
        }

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("commond", COMMOND));
        pairs.add(new BasicNameValuePair("ReqMessageBody", reqBodyJson));

        String result = "";
        try {
            HttpPost httpPost = null;
            HttpEntity entity = null;
            httpPost = new HttpPost(URL);
            entity = new UrlEncodedFormEntity(pairs, HTTP.UTF_8);
            httpPost.setEntity(entity);
            HttpClient httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15 * 1000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15 * 1000);
            HttpResponse response;
            response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
            }
            HttpApi.CASE = 200;
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
            HttpApi.CASE = 101;
            MainService.ERROR_MSG = "";
        }
        return result;
    }

    /**
     * 血压的网络操作
     *
     * @param context
     * @param req
     * @param COMMOND
     * @return
     */
    public static String PWNetWork(Context context, Object req, String COMMOND) {
        // Posts a command and serialized body to the blood address. HttpApi.CASE becomes 200 only
        // for an HTTP 200 reply. A non-200 reply returns "" and leaves CASE unchanged, and an
        // exception gives CASE -1 and null.
        String URL = context.getResources().getString(R.string.blood_url);

        String reqBodyJson;
        try {
            reqBodyJson = JsonUtil.serialize(req);// 消息体
        } catch (Exception e) {
            e.printStackTrace();
            reqBodyJson = null;
        }

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("commond", COMMOND));
        pairs.add(new BasicNameValuePair("ReqMessageBody", reqBodyJson));

        String result = "";
        try {
            HttpPost httpPost = null;
            HttpEntity entity = null;
            httpPost = new HttpPost(URL);
            entity = new UrlEncodedFormEntity(pairs, HTTP.UTF_8);
            httpPost.setEntity(entity);
            HttpClient httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15 * 1000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15 * 1000);
            HttpResponse response;
            response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
                HttpApi.CASE = 200;
            }
        } catch (Exception e) {
            HttpApi.CASE = -1;
            result = null;
        }
        return result;
    }

    /**
     * 血糖的网络操作
     *
     * @param context
     * @param req
     * @param COMMOND
     * @return
     */
    public static String SWNetWork(Context context, Object req, String COMMOND) {
        // Works like PWNetWork against the glucose address, but also writes HttpApi.CASE -1 for a
        // non-200 reply, so after this call CASE is always either 200 or -1.
        String URL = context.getResources().getString(R.string.glucose_url);

        String reqBodyJson;
        try {
            reqBodyJson = JsonUtil.serialize(req);// 消息体
        } catch (Exception e) {
            e.printStackTrace();
            reqBodyJson = null;
        }

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("commond", COMMOND));
        pairs.add(new BasicNameValuePair("ReqMessageBody", reqBodyJson));

        String result = "";
        try {
            HttpPost httpPost = null;
            HttpEntity entity = null;
            httpPost = new HttpPost(URL);
            entity = new UrlEncodedFormEntity(pairs, HTTP.UTF_8);
            httpPost.setEntity(entity);
            HttpClient httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15 * 1000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15 * 1000);
            HttpResponse response;
            response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
                HttpApi.CASE = 200;
            } else {
                HttpApi.CASE = -1;
            }
        } catch (Exception e) {
            HttpApi.CASE = -1;
            result = null;
        }
        return result;
    }


    /**
     * 文章评论
     *
     * @return 只会返回false or true
     */
    public static boolean articleComment(int userid, String userName, String content, String ip, String url) {
        // Posts a comment to the article address itself and returns true only when the reply body
        // is exactly "succeed". The article id is the part of url after "/arid/", e.g.
        // ".../arid/815" gives "815", and it is sent together with the user, content and ip
        // fields.
        boolean isCommentOk = false;

        int fidindex = url.indexOf("");
        int aidindex = url.indexOf("/arid/");
        if (fidindex == -1 || aidindex == -1) {
            return isCommentOk;
        }
        // aidindex + 6 skips the six characters of "/arid/". The check requires at least one
        // character after them, so a url ending in "/arid/" returns false without a request.
        if (fidindex + 5 > url.length() - 1 || aidindex > url.length() - 1 || aidindex + 6 > url.length() - 1) {
            return isCommentOk;
        }
        String fid = url.substring(fidindex + 5, aidindex);
        String aid = url.substring(aidindex + 6);
        // An empty id is rejected too, so no request is sent unless both ids have text.
        if ("".equals(fid) || "".equals(aid)) {
            return isCommentOk;
        }

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("uid", String.valueOf(userid)));
        pairs.add(new BasicNameValuePair("username", userName));
        pairs.add(new BasicNameValuePair("", aid));
        pairs.add(new BasicNameValuePair("", fid));
        pairs.add(new BasicNameValuePair("content", content));
        pairs.add(new BasicNameValuePair("", ip));

        String URL = url;

        String result = null;
        // The request goes to the full article url passed in, not to an address from the
        // resources.
        HttpPost httpPost = new HttpPost(URL);
        try {
            HttpEntity entity = null;
            entity = new UrlEncodedFormEntity(pairs, HTTP.UTF_8);
            httpPost.setEntity(entity);
            HttpClient httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15 * 1000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15 * 1000);
            HttpResponse response;
            response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);

                // The comparison is exact, so any other 200 body, including "succeed" with a
                // trailing newline, counts as failure.
                if ("succeed".equals(result)) {
                    isCommentOk = true;
                }
            }
        } catch (Exception e) {
        }
        return isCommentOk;
    }


    /**
     * 获取附近的好友
     */
    public static String getNearbyFriend(Context context, MyNearbyFriendReq req) {
        // Searches nearby users ("GetSearchNearName") and returns the first bracketed slice of the
        // reply. Unlike searchUserByNickname, a reply without brackets gives "" rather than null.
        String URL = context.getResources().getString(R.string.addressmatch);
        String reqMessageHead = null;
        String reqMessageBody = null;
        try {
            reqMessageHead = ReqMessageHead.useReqMessageHead("GetSearchNearName");
            Log.d("GetNearbyFriend head..", reqMessageHead);
            reqMessageBody = JsonUtil.serialize(req);
            Log.d("GetNearbyFriend Body..", reqMessageBody);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("ReqMessageHead", reqMessageHead));
        pairs.add(new BasicNameValuePair("ReqMessageBody", reqMessageBody));

        String resp = "";
        String respjson = "";
        try {
            HttpPost httpPost = null;
            HttpEntity entity = null;
            httpPost = new HttpPost(URL);
            entity = new UrlEncodedFormEntity(pairs, HTTP.UTF_8);
            httpPost.setEntity(entity);
            HttpClient httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15 * 1000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15 * 1000);
            HttpResponse response;
            response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == 200) {
                resp = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
            }
            RespMessageHead head = JsonUtil.deserialize(resp, RespMessageHead.class, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (resp != null && !resp.trim().equals("")) {
            if (resp.contains("[") && resp.contains("]"))
                respjson = resp.substring(resp.indexOf("["), resp.indexOf("]") + 1);
        }
        return respjson;
    }

    public static Boolean getInsertCityInfo(Context context, ScityDB req1) {
        // Sends a city record ("InsertCityInfo") to the login address and returns Boolean.TRUE
        // only for rcode "0000". The boxed result is never null.
        String URL = context.getResources().getString(R.string.loginurl);
        String reqMessageHead = null;
        String reqMessageBody = null;
        try {
            reqMessageHead = ReqMessageHead.useReqMessageHead("InsertCityInfo");
            reqMessageBody = JsonUtil.serialize(req1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("ReqMessageHead", reqMessageHead));
        pairs.add(new BasicNameValuePair("ReqMessageBody", reqMessageBody));

        String resp = "";
        RespMessageHead respHead = null;
        try {
            HttpPost httpPost = null;
            HttpEntity entity = null;
            httpPost = new HttpPost(URL);
            entity = new UrlEncodedFormEntity(pairs, HTTP.UTF_8);
            httpPost.setEntity(entity);
            HttpClient httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15 * 1000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15 * 1000);
            HttpResponse response;
            response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == 200) {
                resp = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
            }
            respHead = JsonUtil.deserialize(resp, RespMessageHead.class, null);
            MainService.ERROR_MSG = "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (respHead != null && "0000".equals(respHead.getRcode())) ? true : false;
    }

    //利用普通接口获取某位用户的比赛信息（用于聊天），未加密
    public static String getMessageCompeteInfo(Context context, String userid) {
        // Loads a user's competition info from CompetitionInfoShow/GetCompetitionInfo/, with the
        // user id both in the path and in the "uid" form field; for userid "31" the path ends
        // GetCompetitionInfo/31. Errors from sendPost are swallowed and "" is returned.
        String URL = context.getString(R.string.lorrero_php) + "CompetitionInfoShow/GetCompetitionInfo/" + userid;
        Hashtable<String, String> htparam = new Hashtable<String, String>();
        htparam.put("uid", "" + userid);
        String resp = "";
        try {
            resp = PHPPostURl.sendPost(URL, htparam);
        } catch (Exception e) {
        }
        return resp;
    }

    //刷新我的群组
    public static String GetmyCircle(Context context, String userid) {
        // Posts userid to Groups/GetMygroups and returns the reply, or "" when sendPost throws.
        // Concatenating with "" keeps a null userid from making Hashtable.put throw.
        String URL = context.getResources().getString(R.string.lorrero_php) + "Groups/GetMygroups";

        Hashtable<String, String> htparam = new Hashtable<String, String>();
        htparam.put("userid", "" + userid);
        String resp;
        try {
            resp = PHPPostURl.sendPost(URL, htparam);

        } catch (Exception e) {
            resp = "";
            e.printStackTrace();
        }
        return resp;
    }

    //刷新活动列表
    public static String GetActive(Context context, String URL) {
        // Posts to a URL supplied by the caller with an empty parameter table, so the URL alone
        // defines the request.
        Hashtable<String, String> htparam = new Hashtable<String, String>();
        String resp;
        try {
            resp = PHPPostURl.sendPost(URL, htparam);

        } catch (Exception e) {
            resp = "";
            e.printStackTrace();
        }
        return resp;
    }

    //获取圈子名片
    public static String GetCompetionCircle(Context context, String groupid, String type) {
        // Requests a group card from Groups/groupCard with groupid and type. Both must be
        // non-null, because Hashtable.put throws on null values before any request is made.
        String URL = context.getResources().getString(R.string.lorrero_php) + "Groups/groupCard";

        Hashtable<String, String> htparam = new Hashtable<String, String>();
        htparam.put("groupid", groupid);
        htparam.put("type", type);
        String resp;
        try {
            resp = PHPPostURl.sendPost(URL, htparam);
        } catch (Exception e) {
            resp = "";
            e.printStackTrace();
        }
        return resp;
    }

    //异常上传
    public static String uploadErrorMsg(Context context, Hashtable<String, String> htparam) {
        // Sends error report fields built by the caller to Abnormal/Abnormal/ as they are; the
        // caller chooses the table and its keys.
        String URL = context.getString(R.string.lorrero_php) + "Abnormal/Abnormal/";
        String resp;
        try {
            resp = PHPPostURl.sendPost(URL, htparam);
        } catch (Exception e) {
            resp = "";
            e
                    .printStackTrace();
        }
        return resp;
    }

    /**
     * 更多接口
     */
    public static String getServerDataFromPhp(Context context, String functionname, Hashtable<String, String> htparam) {
        // Generic caller for any CompetitionInfoShow function. functionname becomes a path segment
        // with a trailing slash, e.g. "GetGroupCompetitionRank" yields
        // .../CompetitionInfoShow/GetGroupCompetitionRank/, and htparam is posted unchanged.
        String URL = context.getString(R.string.lorrero_php) + "CompetitionInfoShow/" + functionname + "/";
        String resp;
        try {
            resp = PHPPostURl.sendPost(URL, htparam);
        } catch (Exception e) {
            resp = "";
            e.printStackTrace();
        }
        return resp;
    }

    /**
     * 获取下一层分支
     *
     * @param context
     */
    public static String GetChildrenDivDision(Context context, String groupid) {

        // Fetches the next level of sub-groups under groupid from Groups/GetNextlevel. groupid
        // must be non-null for the Hashtable.
        String URL = context.getResources().getString(R.string.lorrero_php) + "Groups/GetNextlevel";

        Hashtable<String, String> htparam = new Hashtable<String, String>();
        htparam.put("groupid", groupid);
        String resp;
        try {
            resp = PHPPostURl.sendPost(URL, htparam);
        } catch (Exception e) {
            resp = "";
            e.printStackTrace();
        }
        return resp;
    }

    /**
     * 获取下一层分支
     *
     * @param context
     */
    public static String GetChildrenDivDision1(Context context, String groupid, String activeid, int page) {

        // Calls the same Groups/GetNextlevel endpoint but also sends activeid and the page number
        // as text, e.g. page 2 is posted as "2". activeid and groupid must be non-null.
        String URL = context.getResources().getString(R.string.lorrero_php) + "Groups/GetNextlevel";
        Hashtable<String, String> htparam = new Hashtable<String, String>();
        htparam.put("groupid", groupid);
        htparam.put("page", page + "");
        htparam.put("activeid", activeid);
        String resp;
        try {
            resp = PHPPostURl.sendPost(URL, htparam);
        } catch (Exception e) {
            resp = "";
            e.printStackTrace();
        }
        return resp;
    }

    public static String getCardMemberNumber(Context context, String groupid, String type, String page) {
        // Pages through a group's members via Groups/getUserInGroup. The "userid" field is filled
        // from LoginUser.getUsername() of the current login, not from a numeric id, and that value
        // must be non-null for the Hashtable.
        String URL = context.getResources().getString(R.string.lorrero_php) + "Groups/getUserInGroup";
        Hashtable<String, String> htparam = new Hashtable<String, String>();
        htparam.put("groupid", groupid + "");
        htparam.put("userid", LoginUser.getInstance(context).getUsername());
        htparam.put("type", type + "");
        htparam.put("page", page + "");
        String resp;
        try {
            resp = PHPPostURl.sendPost(URL, htparam);
        } catch (Exception e) {
            resp = "";
            e.printStackTrace();
        }
        return resp;
    }

    public static String getCompetdMemberNumber(Context context, int activeid, int page) {
        // Pages through an activity's users via Competition/getActiveUser. Both ints are turned
        // into text, so neither value can be null.
        String URL = context.getResources().getString(R.string.lorrero_php) + "Competition/getActiveUser";
        Hashtable<String, String> htparam = new Hashtable<String, String>();
        htparam.put("activeid", activeid + "");
        htparam.put("page", page + "");
        String resp;
        try {
            resp = PHPPostURl.sendPost(URL, htparam);
        } catch (Exception e) {
            resp = "";
            e.printStackTrace();
        }
        return resp;
    }

    public static String getNoticeMessage(Context context, String groupid) {
        // Fetches the notice of a group from Competition/getNotice. groupid must be non-null.
        String URL = context.getResources().getString(R.string.lorrero_php) + "Competition/getNotice";
        Hashtable<String, String> htparam = new Hashtable<String, String>();
        htparam.put("groupid", groupid);
        String resp;
        try {
            resp = PHPPostURl.sendPost(URL, htparam);
        } catch (Exception e) {
            resp = "";
            e.printStackTrace();
        }
        return resp;
    }

    public static String getCompetCard(Context context, String actived) {
        // Fetches an activity card from Competition/getActiveCard, sending the actived argument as
        // the "activeid" field.
        String URL = context.getResources().getString(R.string.lorrero_php) + "Competition/getActiveCard";
        Hashtable<String, String> htparam = new Hashtable<String, String>();
        htparam.put("activeid", actived);
        String resp;
        try {
            resp = PHPPostURl.sendPost(URL, htparam);
        } catch (Exception e) {
            resp = "";
            e.printStackTrace();
        }
        return resp;
    }

    public static String getDeviceUseGuide(Context context, String devicename) {
        // Fetches usage help for a device from DeviceManage/help, keyed by the device name the
        // caller passes.
        String URL = context.getResources().getString(R.string.lorrero_php) + "DeviceManage/help";
        Hashtable<String, String> htparam = new Hashtable<String, String>();
        htparam.put("devicename", devicename);
        String resp;
        try {
            resp = PHPPostURl.sendPost(URL, htparam);
        } catch (Exception e) {
            resp = "";
            e.printStackTrace();
        }
        return resp;
    }

    //查看ibeacon结果
    public static String getIbeaconResult(Context context, IbeaconRequestEntity req) {
        // Queries Club/GetAppBeacon/ with the entity's uid, and with its major value sent under
        // the key "name". Both getters must return non-null text for the Hashtable.
        String URL = context.getResources().getString(R.string.lorrero_php) + "Club/GetAppBeacon/";
        Hashtable<String, String> htparam = new Hashtable<String, String>();
        htparam.put("uid", req.getUid());
        htparam.put("name", req.getMajor());

        String resp;
        try {
            resp = PHPPostURl.sendPost(URL, htparam);
        } catch (Exception e) {
            resp = "";
            e.printStackTrace();
        }
        return resp;
    }

    //查询当前站点是否属于我的圈子或自己所有
    public static String GetIsMygroup(Context context, String groudid) {
        // Asks Competition/isInGroup whether the logged-in user belongs to a group. The user id
        // comes from LoginUser for this context, not from an argument.
        String URL = context.getResources().getString(R.string.lorrero_php) + "Competition/isInGroup";
        Hashtable<String, String> htparam = new Hashtable<String, String>();
        htparam.put("groupid", groudid);  //欲查出的圈子id
        htparam.put("userid", LoginUser.getInstance(context).getUserid() + "");
        String resp;
        try {
            resp = PHPPostURl.sendPost(URL, htparam);
        } catch (Exception e) {
            resp = "";
            e.printStackTrace();
        }
        return resp;
    }

    //我的页面获取头像和icon
    public static String getMyselfLorreroData(Context context, int userid) {
        // Fetches the profile data shown on the user's own page from MemberInfo/UserInfo/. The
        // posted userid is read from LoginUser, so the result describes the logged-in user
        // whatever value the userid argument has.
        String URL = context.getResources().getString(R.string.lorrero_php) + "MemberInfo/UserInfo/";
        Hashtable<String, String> htparam = new Hashtable<String, String>();
        htparam.put("userid", LoginUser.getInstance(context).getUserid() + "");
        String resp;
        try {
            resp = PHPPostURl.sendPost(URL, htparam);
        } catch (Exception e) {
            resp = "";
            e.printStackTrace();
        }
        return resp;
    }

    /**
     * 血压的网络操作
     *
     * @param context
     * @param req
     * @param COMMOND
     * @return
     */
    public static String bloodNetWork(Context context, Object req, String COMMOND) {
        // Posts to the same blood address as PWNetWork but logs the reply and sets HttpApi.CASE
        // 200 after any completed exchange, whatever the HTTP status. An exception gives CASE -1
        // and null.
        String URL = context.getResources().getString(R.string.blood_url);

        String reqBodyJson;
        try {
            reqBodyJson = JsonUtil.serialize(req);// 消息体
        } catch (Exception e) {
            e.printStackTrace();
            reqBodyJson = null;
        }

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("commond", COMMOND));
        pairs.add(new BasicNameValuePair("ReqMessageBody", reqBodyJson));

        String result = "";
        try {
            HttpPost httpPost = null;
            HttpEntity entity = null;
            httpPost = new HttpPost(URL);
            entity = new UrlEncodedFormEntity(pairs, HTTP.UTF_8);
            httpPost.setEntity(entity);
            HttpClient httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15 * 1000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15 * 1000);
            HttpResponse response;
            response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
                Log.i("TAG", ""+result);

            }
            HttpApi.CASE = 200;
        } catch (Exception e) {
            e.printStackTrace();
            HttpApi.CASE = -1;
            result = null;
        }
        return result;
    }

    //血糖的网络操作
    public static String glucoseNetWork(Context context, Object req, String COMMOND) {

        // Posts a command and serialized body to the glucose address like SWNetWork, logging the
        // reply body at verbose level.
        String URL = context.getResources().getString(R.string.glucose_url);

        String reqBodyJson;
        try {
            reqBodyJson = JsonUtil.serialize(req);// 消息体
        } catch (Exception e) {
            e.printStackTrace();
            reqBodyJson = null;
        }

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("commond", COMMOND));
        pairs.add(new BasicNameValuePair("ReqMessageBody", reqBodyJson));

        String result;
        try {
            result = "";
            HttpPost httpPost;
            HttpEntity entity;
            httpPost = new HttpPost(URL);
            entity = new UrlEncodedFormEntity(pairs, HTTP.UTF_8);
            httpPost.setEntity(entity);
            HttpClient httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15 * 1000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15 * 1000);
            HttpResponse response;
            response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);

                Log.v("TAG", ""+result);
            } else {
                HttpApi.CASE = -1;
            }
            // This assignment runs after either branch of the status check, so CASE is 200
            // whenever execute returns. A non-200 reply shows only as the empty result.
            HttpApi.CASE = 200;
        } catch (Exception e) {
            e.printStackTrace();
            HttpApi.CASE = -1;
            result = null;
        }
        return result;
    }

    //利用普通接口获取某位用户的信息（用于聊天），未加密
    public static String getMessageUserInfo(Context context, String userid) {
        // Loads a user's personal info from PersonalInfoShow/GetPersonalInfo/, putting the id in
        // both the path and the "uid" field as getMessageCompeteInfo does. Failures give "".
        String URL = context.getString(R.string.lorrero_php) + "PersonalInfoShow/GetPersonalInfo/" + userid;
        Hashtable<String, String> htparam = new Hashtable<String, String>();
        htparam.put("uid", "" + userid);
        String resp = "";
        try {
            resp = PHPPostURl.sendPost(URL, htparam);
        } catch (Exception e) {
        }
        return resp;
    }

    //获取血压血糖数据
    public static String sendGetBloodDate(Context context, Hashtable<String, String> tab) {
        // Posts the caller's table to MemberInfo/BloodData/ and prints the URL and table only
        // after sendPost returns. Returns "" on failure.
        String URL = context.getString(R.string.lorrero_php) + "MemberInfo/BloodData/";
        String resp;
        try {
            resp = PHPPostURl.sendPost(URL, tab);
            System.out.println("......." + URL + tab);
        } catch (Exception e) {
            resp = "";
            e.printStackTrace();
        }
        return resp;
    }

    //获取最近运动的数据（步数）
    public static String sendGetSportDate(Context context, Hashtable<String, String> tab) {
        // Posts the caller's table to MemberInfo/GetStepsNum/ and returns the reply, or "" when
        // sendPost throws.
        String URL = context.getString(R.string.lorrero_php) + "MemberInfo/GetStepsNum/";
        String resp;
        try {
            resp = PHPPostURl.sendPost(URL, tab);
        } catch (Exception e) {
            resp = "";
            e.printStackTrace();
        }
        return resp;
    }

    //获取最近的走路数据
    public static String sendGetSportData(Context context, Hashtable<String, String> tab) {
        // Follows the same pattern against MemberInfo/GetWalkingData/: the table is posted
        // unchanged and "" stands for a thrown exception.
        String URL = context.getString(R.string.lorrero_php) + "MemberInfo/GetWalkingData/";
        String resp;
        try {
            resp = PHPPostURl.sendPost(URL, tab);
        } catch (Exception e) {
            resp = "";
            e.printStackTrace();
        }
        return resp;
    }

    //修改自己的信息
    public static String setGetMyseldInfo(Context context, Hashtable<String, String> tab) {
        // Posts profile changes to MemberInfo/updateuserinfo/. HttpApi.CASE 1 means only that
        // sendPost returned without throwing, not that the server accepted the change; -1 marks an
        // exception.
        String URL = context.getString(R.string.lorrero_php) + "MemberInfo/updateuserinfo/";
        String resp;
        try {
            resp = PHPPostURl.sendPost(URL, tab);
            HttpApi.CASE = 1;
        } catch (Exception e) {
            resp = "";
            e.printStackTrace();
            HttpApi.CASE = -1;
        }
        return resp;
    }

    // 个人中心获取详细信息
    public static String GetMyselfActiveInfo(Context context, Hashtable<String, String> tab) {
        // Posts the caller's table to Groups/MyGroupList and returns the reply, or "" when
        // sendPost throws.
        String URL = context.getString(R.string.lorrero_php) + "Groups/MyGroupList";
        String resp;
        try {
            resp = PHPPostURl.sendPost(URL, tab);
        } catch (Exception e) {
            resp = "";
            e.printStackTrace();
        }
        return resp;
    }
}
