/*
 * Drives phone-code login and WeChat login, stores the returned user data in HzhuiSp, and holds
 * helpers for rebuilding the download queue. One constructor binds a LoginActivity for code
 * requests and StartLogin. The other binds a WXEntryActivity for StartWechatLogin, and each method
 * relies on the field its constructor set. Both login paths fetch a result map in a background
 * step; on success they copy the "data" UserInfoEntity into preferences through setResult and
 * close the login screens. syncDownloadDate re-queues every downloaded program with a completion
 * handler and pauses the queue when not on Wi-Fi.
 */
package com.quasara.hzhui.core.login.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.quasara.hzhui.BaseApp;
import com.quasara.hzhui.R;
import com.quasara.hzhui.base.delete.DeleteUtil;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.bean.UserInfoEntity;
import com.quasara.hzhui.bean.db.dled_program;
import com.quasara.hzhui.bean.db.downloading;
import com.quasara.hzhui.core.down.control.DownAlbumContorl;
import com.quasara.hzhui.core.down.control.DownTaskControl;
import com.quasara.hzhui.core.login.view.BindPhoneActivity;
import com.quasara.hzhui.core.login.view.LoginActivity;
import com.quasara.hzhui.dao.AlbumDownListDao;
import com.quasara.hzhui.dao.ProgramDownDao;
import com.quasara.hzhui.dao.ProgramDowningDao;
import com.quasara.hzhui.dao.ProgramListDao;
import com.quasara.hzhui.factory.LoginFactory;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.NetWorkUtil;
import com.quasara.hzhui.util.StringUtil;
import com.quasara.hzhui.util.async.AsyncTaskEmulate;
import com.quasara.hzhui.util.component.ToastUtil;
import com.quasara.hzhui.util.download.DownloadTaskManager;
import com.quasara.hzhui.view.LoadingDialog;
import com.quasara.hzhui.wxapi.WXEntryActivity;

import java.util.List;
import java.util.Map;

public class LoginControl
{
    private static final String TAG = LoginControl.class.getSimpleName();
    /**
     * Message code the download handler reacts to; any other what value is ignored.
     */
    public static final int LOGIN_RESULT = 0x00;
    private LoginActivity mActivity;
    private WXEntryActivity wxEntryActivity;
    /**
     * Always the application's base context rather than the bound activity, so it outlives either
     * screen.
     */
    private Context mContext;
    private LoadingDialog dialog;
    private Handler mhHandler;

    public LoginControl(LoginActivity mActivity)
    {
        this.mActivity = mActivity;
        this.mContext = BaseApp.getInstance().getBaseContext();
    }

    public LoginControl(WXEntryActivity wxEntryActivity)
    {
        this.wxEntryActivity = wxEntryActivity;
        this.mContext = BaseApp.getInstance().getBaseContext();
    }

    /**
     * 验证手机号码
     *
     * @param mUsername
     * @return
     */
    public boolean checkPhone(String mUsername)
    {
        // Only the trimmed length is checked: " 13800000000 " passes and a ten-digit number fails.
        // Digits are not verified, and a null argument throws NullPointerException.
        return (mUsername.trim().length() == 11);
    }

    /**
     * 验证邮箱
     *
     * @param mUsername
     * @return
     */
    public boolean checkEmail(String mUsername)
    {
        // Both checks must accept the address: StringUtil.checkEmail and
        // StringUtil.commonlyUsedEmail.
        return (StringUtil.checkEmail(mUsername) && StringUtil
                .commonlyUsedEmail(mUsername));
    }

    /**
     * 验证用户名
     *
     * @param mUsername
     * @return
     */
    public boolean checkUser(String mUsername) {
        // Accepts the name if any one of the three StringUtil checks passes.
        return (StringUtil.checkNumber(mUsername)
                || StringUtil.checkLetter(mUsername) || StringUtil
                .checkMixing(mUsername));
    }

    /**
     * 发送验证码
     *
     * @param activity
     * @param mobile
     */
    public void sendVerificationCode(final Activity activity,
            final String mobile) {
        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {

            @Override
            public Void call() {
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {

            @Override
            public Map<String, Object> call(
                    AsyncTaskEmulate.IProgressListener listener) {
                LoginFactory factory = new LoginFactory();
                Map<String, Object> map = factory.SendVerificationCode(activity, mobile);
                return map;
            }
        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {

            @Override
            public void handle(Map<String, Object> ret) {
                // The server message is toasted on both success and failure.
                ToastUtil.ToastLengthShort(activity, (String) ret.get("msg"));
            }
        }, null);
    }

    /**
     * 开始登陆
     *
     * @param username
     *            手机号
     * @param verify_code
     *            验证码
     */
    public void StartLogin(final Activity activity, final String username,
            final String verify_code) {
        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {

            @Override
            public Void call() {
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {

            @Override
            public Map<String, Object> call(
                    AsyncTaskEmulate.IProgressListener listener) {
                LoginFactory factory = new LoginFactory();
                return factory.StartLogin(activity, username, verify_code);
            }

        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {

            @Override
            public void handle(Map<String, Object> ret) {
                // The activity hears the outcome first, on either branch, so this path needs the
                // LoginActivity constructor to have set mActivity.
                mActivity.onLoginComplete(RetStatus.isAccessServiceSucess(ret));
                if (RetStatus.isAccessServiceSucess(ret)) {
                    UserInfoEntity userInfoEntity = (UserInfoEntity) ret.get("data");
                    ToastUtil.ToastLengthShort(activity, activity.getString(R.string.login_success));
                    // The login flag and unique_mark are stored before setResult writes the token,
                    // name, avatar and id.
                    HzhuiSp.setIsLogining(activity, true);
                    HzhuiSp.setUniqueMark(activity,userInfoEntity.unique_mark);
                    //保存登录的数据
                    setResult(activity, ret);
                    // Closes the bound LoginActivity, not the activity passed in, once the data is
                    // saved.
                    mActivity.finish();
                } else {
                    ToastUtil.ToastLengthShort(activity, (String) ret.get("msg"));
                }
            }

        }, null);
    }

    /**
     * 微信登陆
     * @param code
     */
    public void StartWechatLogin(String code)
    {
        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>()
        {

            @Override
            public Void call()
            {
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>()
        {

            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener)
            {
                LoginFactory factory = new LoginFactory();
                // Uses wxEntryActivity, so this path needs the WXEntryActivity constructor.
                return factory.StartWxLogin(wxEntryActivity, code);
            }

        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>()
        {

            @Override
            public void handle(Map<String, Object> ret)
            {
                if (RetStatus.isAccessServiceSucess(ret))
                {
                    UserInfoEntity userInfoEntity = (UserInfoEntity) ret.get("data");
                    // Saves the token, profile and id before the flags, the reverse of the
                    // phone-login order.
                    setResult(wxEntryActivity, ret);
                    ToastUtil.ToastLengthShort(BaseApp.getInstance().getBaseContext(), wxEntryActivity.getString(R.string.login_success));
                    HzhuiSp.setUniqueMark(wxEntryActivity,userInfoEntity.unique_mark);
                    HzhuiSp.setIsLogining(wxEntryActivity,true);
                    if (wxEntryActivity != null)
                    {
                        wxEntryActivity.finish();
                    }
                    // LoginActivity.instance is a static reference; it is finished here and later
                    // also told the result if it is still set.
                    if (LoginActivity.instance != null)
                    {
                        LoginActivity.instance.finish();
                    }
                    // An is_tips value of 1 opens BindPhoneActivity after login; any other value
                    // skips it.
                    if (userInfoEntity.is_tips == 1){
                        Intent intent = new Intent();
                        intent.setClass(mContext,BindPhoneActivity.class);
                        // Needed because mContext is the application context, and starting an
                        // activity from a non-activity context requires a new task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                } else
                {
                    // A failure shows a fixed error text rather than the server message.
                    ToastUtil.ToastLengthShort(wxEntryActivity, "登录错误");
                }
                if (LoginActivity.instance != null)
                {
                    LoginActivity.instance.onLoginComplete(RetStatus.isAccessServiceSucess(ret));
                }
            }

        }, null);
    }

    /**
     * 设置返回登陆信息
     */
    private void setResult(Context context, Map<String, Object> ret) {
        // The "data" entry must be a UserInfoEntity; if it is missing, reading the first field
        // throws NullPointerException.
        UserInfoEntity userInfos = (UserInfoEntity) ret.get("data");
        // The token is written only when non-null, and the nickname and avatar only when
        // non-empty, so blank values keep what was stored before. The id is always written.
        if (userInfos.token != null) {
            HzhuiSp.setTokenStringValue(context, userInfos.token);
        }
        if (!StringUtil.isEmpty(userInfos.nickname)) {
            HzhuiSp.setNickname(context, userInfos.nickname);
        }
        if (!StringUtil.isEmpty(userInfos.avatar)) {
            HzhuiSp.setHeadrIcon(context, userInfos.avatar);
        }
        HzhuiSp.setUserId(context, userInfos.id);
    }

    /**
     * 同步下载数据
     */
    private void syncDownloadDate() {
        // Reads every downloaded program before clearing the table, because the list is needed to
        // re-queue them.
        ProgramDownDao downDao = new ProgramDownDao(mContext);
        List<dled_program> program_lists = downDao.getProgramListALl();
        downDao.clear();
        // Deletes the local audio folder on external storage before the downloads are restarted.
        DeleteUtil.delete(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/UZMap/APICLOUD_APP_ID/hzh/audios");
        AlbumDownListDao dao = new AlbumDownListDao(mContext);
        // Resets the downloaded-program count of each program's album; an album with several
        // programs is reset once per program.
        for (int i = 0; i < program_lists.size(); i++) {
            dao.ClearDownProgramCount(program_lists.get(i).album_id);
        }
        // Marks downloads as not stopped before any task starts; isWifi may set the flag back to
        // true at the end.
        HzhuiSp.setIsStopDown(mContext, false);
        // 当前未处于停止状态
        for (int i = 0; i < program_lists.size(); i++) {
            // The handler is created before the task for the same program starts. Each call
            // replaces mhHandler and the handler registered with BaseApp, so after the loop only
            // the last program's handler is registered.
            initHandler(program_lists.get(i).program_id);
            DownTaskControl downTaskControl = new DownTaskControl(mContext);
            downTaskControl.downLoadProgram(
                    program_lists.get(i).program_audio, 0,
                    program_lists.get(i).album_id,
                    program_lists.get(i).program_id, "");
            // Each restarted program is copied into the downloading table, where updataDb later
            // finds it.
            saveProgramDowningDao(program_lists.get(i));
        }
        // dialog is set only by showDialog; if it was never shown there is nothing to dismiss.
        if (dialog != null) {
            dialog.dismiss();
        }
        // Runs after every task has been started, so when not on Wi-Fi the tasks are started and
        // then paused.
        isWifi(program_lists);
    }

    /**
     * 保存当前的节目到正在下载
     *
     * @param programEntity
     */
    public void saveProgramDowningDao(dled_program programEntity) {
        // Copies the seven shared fields from the downloaded record into a new downloading record.
        downloading down = new downloading();
        down.album_cover = programEntity.album_cover;
        down.check_id = programEntity.check_id;
        down.program_id = programEntity.program_id;
        down.album_id = programEntity.album_id;
        down.program_audio = programEntity.program_audio;
        down.program_name = programEntity.program_name;
        down.program_duration = programEntity.program_duration;
        ProgramDowningDao dao = new ProgramDowningDao(mContext);
        dao.saveEntities(down);
    }

    /**
     * Builds a Handler on the calling thread's looper and registers it app-wide. On LOGIN_RESULT
     * it moves program_id from the downloading table to the downloaded one and sets its is-down
     * value to 1 in the program list.
     */
    private void initHandler(final int program_id) {
        mhHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case LOGIN_RESULT:
                        updataDb(program_id);
                        ProgramListDao dao = new ProgramListDao(mActivity);
                        dao.updateIsDownByProgramId(program_id, 1);
                        break;

                    default:
                        break;
                }
            }

        };
        BaseApp.getInstance().setHandler(mhHandler);
    }

    private void updataDb(int program_id) {
        ProgramDowningDao downingDao = new ProgramDowningDao(mContext);
        // Reads the downloading record, saves it through DownAlbumContorl and only then deletes
        // it, because deleting first would lose the data to save.
        downloading loadingProgram = downingDao
                .getProgramInfoById(program_id);
        DownAlbumContorl downAlbumContorl = new DownAlbumContorl(mContext);
        downAlbumContorl.saveProgramDao(loadingProgram);
        downingDao.deleteById(program_id);
    }

    private void showDialog(Context context) {
        LoadingDialog.Builder loadBuilder = new LoadingDialog.Builder(context)
                .setMessage(context.getString(R.string.str_loading_header))
                .setCancelable(false)
                .setCancelOutside(false);
        // Keeps the dialog in the field so syncDownloadDate can dismiss it.
        dialog = loadBuilder.create();
        dialog.show();
    }

    /**
     * 是否是wifi环境下
     */
    private void isWifi(List<dled_program> program_lists) {
        // Pauses when either check fails, meaning not connected over Wi-Fi or Wi-Fi switched off,
        // and sets the stop flag first.
        if (!NetWorkUtil.isWifi(mContext)
                || !NetWorkUtil.getWifiEnabled(mContext)) {
            HzhuiSp.setIsStopDown(mContext, true);
            for (int i = 0; i < program_lists.size(); i++) {
                // Each task is found by its program_audio value, the same key it was started with.
                DownloadTaskManager.getInstance(mContext).pauseDownload(
                        program_lists.get(i).program_audio,
                        false);
            }
        }
    }

}
