/*
 * Declares the HTTP endpoints as a Retrofit interface, whose implementation Retrofit generates.
 * Each method returns an unexecuted Call whose body stays a raw ResponseBody for the caller to
 * parse. Paths have no leading slash, so they resolve against the path of the base URL given to
 * Retrofit. GET methods send their arguments as URL-encoded query parameters, while
 * @FormUrlEncoded POST methods send them as form fields in the body. A Call runs only when
 * execute() or enqueue() is invoked, and each Call instance runs once.
 */
package com.raltetix.net;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface BRHttpService {
    /**
     * ArticleList
     *
     * @param tag
     * @return
     */
    @GET("articlelist")
    Call<ResponseBody> articlelist(@Query("tag") String tag);


    /**
     * music list
     *
     * @param agegap
     * @return
     */
    @GET("musiclist")
    Call<ResponseBody> musiclist(@Query("agegap") String agegap);


    /**
     * 获取固定的APP信息
     *
     * @return :
     */
    @GET("appinfo")
    Call<ResponseBody> appinfo();

    /**
     * 支付接口
     *
     * @param orderNo
     * @return :
     */
    @GET("apppay")
    Call<ResponseBody> apppay(@Query("out_trade_no") String orderNo, @Query("subject") String subject, @Query("product_code") String prodoctCode, @Query("total_amount") String money);


    /**
     * 获取 posts
     *
     * @return :
     */
    @GET("posts")
    Call<ResponseBody> getPosts();

    /**
     * huiben list
     *
     * @return
     */
    @GET("huibenlist")
    Call<ResponseBody> huibenlist();

    /**
     * 动态 url
     * @param url
     * @return
     */
    @GET
    Call<ResponseBody> dynamicUrl(@Url String url);


    /**
     * 自动注册
     *
     * @param deviceid
     * @return
     */
    @FormUrlEncoded
    @POST("autoregister")
    Call<ResponseBody> autoRegister(@Field("deviceid") String deviceid);

    /**
     * 获取 cainixihuan 列表
     *
     * @return :
     */
    @GET("cainixihuan")
    Call<ResponseBody> canixihuanlist();

    /**
     * 获取 storyjirrituijian 列表
     *
     * @return :
     */
    @GET("storyjirrituijian")
    Call<ResponseBody> jinrituijianlist();

    /**
     * 获取 storyzhongbangtuijian 列表
     *
     * @return :
     */
    @GET("storyzhongbangtuijian")
    Call<ResponseBody> zhognbangtuijianlist();

    /**
     * 获取home/all
     *
     * @return :
     */
    @GET("homeall")
    Call<ResponseBody> hoemall();

    /**
     * Takes no parameters and hits the zhuanti path. homezhuanti further down is a separate path,
     * so the two calls are not interchangeable.
     */
    @GET("zhuanti")
    Call<ResponseBody> zhuanti();

    /**
     * 获取home/qinziarticle
     *
     * @return :
     */
    @GET("qinziarticle")
    Call<ResponseBody> qinziarticle();

    /**
     * 获取home/homearticle
     *
     * @return :
     */
    @GET("homearticle")
    Call<ResponseBody> homearticle();


    /**
     * 获取 videohomeall
     *
     * @return :
     */
    @GET("videohomeall")
    Call<ResponseBody> videohomeall();

    /**
     * 获取 storylist
     *
     * @return :
     */
    @GET("storylist")
    Call<ResponseBody> storylist(@Query("seriesid") String seriesid);


    /**
     * 获取home  youlikestory
     *
     * @return :
     */
    @GET("youlikestory")
    Call<ResponseBody> homeyoulike();


    /**
     * Like storylist, takes seriesid as a query parameter, so passing "12" requests
     * videolist?seriesid=12 relative to the base URL.
     */
    @GET("videolist")
    Call<ResponseBody> videolist(@Query("seriesid") String seriesid);


    /**
     * 聊天
     *
     * @return :
     */
    @GET("talkingtoairobot")
    Call<ResponseBody> talkingtoairobot(@Query("keyword") String keyword, @Query("userid") String userid, @Query("sign") String sign);


    /**
     * 获取splash
     *
     * @return :
     */
    @GET("getsplash")
    Call<ResponseBody> getsplash();

    /**
     * 获取paint数据
     *
     * @return :
     */
    @GET("paint")
    Call<ResponseBody> paint();

    /**
     * 获取专题数据 zhuanti
     *
     * @return :
     */
    @GET("homezhuanti")
    Call<ResponseBody> homezhuanti();

    /**
     * 首页banner
     *
     * @return :
     */
    @GET("banner")
    Call<ResponseBody> getBanners();

    /**
     * 首页宫格列表 homegrid1
     *
     * @return :
     */
    @GET("homegrid1")
    Call<ResponseBody> homegrid1();

    /**
     * 首页宫格列表 homegrid2
     *
     * @return :
     */
    @GET("homegrid2")
    Call<ResponseBody> homegrid2();

    /**
     * 首页绘本数据 homehuiben
     *
     * @return :
     */
    @GET("homehuiben")
    Call<ResponseBody> homehuiben();

    /**
     * 获取 musicmedia
     *
     * @return :
     */
    @GET("musicmedia")
    Call<ResponseBody> getMusicMedia();

    /**
     * 获取 storymedia
     *
     * @return :
     */
    @GET("storymedia")
    Call<ResponseBody> getStoryMedia();

    /**
     * 登录（账号，密码登录）
     *
     * @param username
     * @param password
     * @return
     */
    @FormUrlEncoded
    @POST("login")
    Call<ResponseBody> login(@Field("username") String username, @Field("password") String password);

    /**
     * 注册
     *
     * @param phone
     * @param password
     * @param nickname
     * @return
     */
    @FormUrlEncoded
    @POST("register")
    Call<ResponseBody> register(@Field("username") String phone, @Field("password") String password, @Field("nickname") String nickname, @Field("deviceid") String deviceid, @Field("code") String code);

    /**
     * 极光一键服务
     *
     * @return
     */
    @FormUrlEncoded
    @POST("fastLoginjiguang")
    Call<ResponseBody> fastloginJG(@Field("token") String token);

    /**
     * 建议与意见接口
     *
     * @return
     */
    @FormUrlEncoded
    @POST("feedback")
    Call<ResponseBody> feedback(@Field("uid") String uid, @Field("content") String content);


    /**
     * 获取发送短信验证码
     *
     * @param phone
     * @return
     */
    @FormUrlEncoded
    @POST("sendsms")
    Call<ResponseBody> sendsms(@Field("phone") String phone);

    /**
     * 使用token快速登录
     *
     * @param token
     * @return
     */
    @FormUrlEncoded
    @POST("fastlogin")
    Call<ResponseBody> fastlogin(@Field("token") String token);


    /**
     * 上传头像
     *
     * @param file
     * @param params
     * @return
     */
    @Multipart
    @POST("uploadusericon")
    Call<ResponseBody> uploadusericon(@Part MultipartBody.Part file,
                                      @PartMap Map<String, RequestBody> params);

    /**
     * 修改密码
     *
     * @param username
     * @param password
     * @param code
     * @return
     */
    @FormUrlEncoded
    @POST("changepwd")
    Call<ResponseBody> changepwd(@Field("username") String username, @Field("password") String password, @Field("code") String code);


    /**
     * 用户登录
     *
     * @param username
     * @param nickname
     * @param deviceid
     * @param code
     * @return
     */
    @FormUrlEncoded
    @POST("loginsms")
    Call<ResponseBody> loginsms(@Field("username") String username, @Field("nickname") String nickname, @Field("deviceid") String deviceid, @Field("code") String code);


    /**
     * 添加文章收藏 收藏文章
     *
     * @param username
     * @param articleid
     * @param action
     * @return
     */
    @GET("articlecollect")
    Call<ResponseBody> articlecollect(@Query("username") String username, @Query("articleid") String articleid, @Query("action") String action);


    /**
     * 收藏音乐
     *
     * @param uid
     * @param musicid
     * @param action
     * @return
     */
    @GET("collectmusic")
    Call<ResponseBody> collectmusic(@Query("uid") String uid, @Query("musicid") String musicid, @Query("action") String action);


    /**
     * collecthistory
     *
     * @param username
     * @param musicid
     * @param action
     * @return
     */
    @GET("collecthistory")
    Call<ResponseBody> collecthistory(@Query("username") String username, @Query("musicid") String musicid, @Query("action") String action);


    /**
     * 收藏和历史记录列表
     *
     * @param username
     * @return
     */
    @GET("articlecollectlist")
    Call<ResponseBody> articlecollectlist(@Query("username") String username);

    /**
     * The history and collection lists are keyed by username, while collectmusic, musichistory,
     * checkin and getJifen take uid. Callers must pass the identifier each endpoint expects.
     */
    @GET("articlehistorylist")
    Call<ResponseBody> articlehistorylist(@Query("username") String username);

    /**
     * Sent as musiccollectlist?username=value. The response comes back as a raw body, and this
     * interface maps it to no model class.
     */
    @GET("musiccollectlist")
    Call<ResponseBody> musiccollectlist(@Query("username") String username);

    /**
     * Counterpart of musiccollectlist for the music history list, with the same single username
     * query.
     */
    @GET("musichistorylist")
    Call<ResponseBody> musichistorylist(@Query("username") String username);

    /**
     * 签到
     *
     * @param uid
     * @return
     */
    @GET("checkin")
    Call<ResponseBody> checkin(@Query("uid") String uid);


    /**
     * 音乐历史
     *
     * @param uid
     * @param musicid
     * @param action
     * @return
     */
    @GET("musichistory")
    Call<ResponseBody> musichistory(@Query("uid") String uid, @Query("musicid") String musicid, @Query("action") String action);

    /**
     * username, articleid and action are passed through as text with no checking here. Unlike
     * musichistory, this endpoint identifies the user by username rather than uid.
     */
    @GET("articlehistory")
    Call<ResponseBody> articlehistory(@Query("username") String username, @Query("articleid") String articleid, @Query("action") String action);

    /**
     * 获取积分 getJifen
     *
     * @param uid
     * @return
     */
    @GET("getJifen")
    Call<ResponseBody> getJifen(@Query("uid") String uid);

    /**
     * 增加用户积分
     *
     * @param uid
     * @return
     */
    @GET("postJifen")
    Call<ResponseBody> postJifen(@Query("uid") String uid, @Query("action") String action, @Query("score") String score);

    /**
     * Sends all order details as query parameters on a GET, so every value ends up URL-encoded in
     * the request URL. amount is a String and is sent exactly as the caller formats it, for
     * example "9.90".
     */
    @GET("requestOrder")
    Call<ResponseBody> requestOrder(@Query("uid") String uid, @Query("phone") String phone, @Query("productid") String productid, @Query("productname") String productname, @Query("productdesc") String productdesc, @Query("producttype") String producttype, @Query("total_amount") String amount);

    /**
     * Takes an order's out_trade_no, the same query key apppay uses for its orderNo argument.
     */
    @GET("orderGrants")
    Call<ResponseBody> orderGrants(@Query("out_trade_no") String outTradeNo);


    /**
     * Looks up grants for a user by uid, whereas orderGrants looks them up by order number.
     */
    @GET("getUserGrants")
    Call<ResponseBody> getUserGrants(@Query("uid") String uid);
}
