/*
 * Drives the audio playback screen. It reads program and album ids from the launching intent and
 * chooses where the audio comes from: the downloaded store, the local cache, or a network fetch
 * through PlayContorl. PlayContorl reports results by calling the public load and on... methods
 * below. Those methods replace the shared fields programEntity, programEntities, albumListEntity
 * and commentObjEntity, then write them to DataCacheUtil on background threads. play_position,
 * program_id and playMode decide which entry of programEntities the previous, next and auto-next
 * actions move to, and each switch is mirrored into HzhuiSp. isPlaying is 0 before the first play,
 * 1 when paused and 2 while playing; the play button, the headset receivers and the sleep timer
 * all branch on it.
 */
package com.quasara.hzhui.core.play.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;
import com.quasara.hzhui.BaseApp;
import com.quasara.hzhui.R;
import com.quasara.hzhui.adapter.CommentAdapter;
import com.quasara.hzhui.base.BaseActivity;
import com.quasara.hzhui.base.delete.DeleteUtil;
import com.quasara.hzhui.base.httputil.JsonUtils;
import com.quasara.hzhui.bean.AlbumListEntity;
import com.quasara.hzhui.bean.CommentEntity;
import com.quasara.hzhui.bean.CommentObjEntity;
import com.quasara.hzhui.bean.PlayProgramEntity;
import com.quasara.hzhui.bean.PlayRecordEntity;
import com.quasara.hzhui.bean.ProgramEntity;
import com.quasara.hzhui.bean.ProgramObjEntity;
import com.quasara.hzhui.bean.db.album_list;
import com.quasara.hzhui.bean.db.cache_program;
import com.quasara.hzhui.bean.db.dled_album;
import com.quasara.hzhui.bean.db.dled_program;
import com.quasara.hzhui.bean.db.history_list;
import com.quasara.hzhui.core.down.control.DownTaskControl;
import com.quasara.hzhui.core.play.control.PlayContorl;
import com.quasara.hzhui.core.play.control.Player;
import com.quasara.hzhui.dao.AlbumDownListDao;
import com.quasara.hzhui.dao.AlbumListDao;
import com.quasara.hzhui.dao.PlayHistoryDao;
import com.quasara.hzhui.dao.ProgramCacheDao;
import com.quasara.hzhui.dao.ProgramDownDao;
import com.quasara.hzhui.dao.ProgramListDao;
import com.quasara.hzhui.receiver.HeadsetButtonReceiver;
import com.quasara.hzhui.service.PlayService;
import com.quasara.hzhui.share.SharePopupWindow;
import com.quasara.hzhui.util.CommonUtil;
import com.quasara.hzhui.util.CustomToastUtil;
import com.quasara.hzhui.util.DateTimeUtil;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.NetWorkUtil;
import com.quasara.hzhui.util.PermisionUtils;
import com.quasara.hzhui.util.StartActivityUtil;
import com.quasara.hzhui.util.StringUtil;
import com.quasara.hzhui.util.SystemInfo;
import com.quasara.hzhui.util.component.ToastUtil;
import com.quasara.hzhui.util.image.DataCacheUtil;
import com.quasara.hzhui.view.CommomDialog;
import com.quasara.hzhui.view.MultiStateView;
import com.quasara.hzhui.view.ptr.PtrClassicFrameLayout;
import com.quasara.hzhui.view.ptr.PtrDefaultHandler;
import com.quasara.hzhui.view.ptr.PtrFrameLayout;
import com.quasara.hzhui.view.ptr.PtrHandler;
import com.quasara.hzhui.view.recycler.BaseLinearManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Handles its own view clicks and the native express ad callbacks. Most state lives in fields that
 * the callbacks, popups, timers and receivers below read and write on the main thread, except for
 * the cache runnables.
 */
public class PlayActivity extends BaseActivity implements View.OnClickListener, NativeExpressAD.NativeExpressADListener, CompoundButton.OnCheckedChangeListener{

    /**
     * Log tag, used only by the ad logging in onADLoaded.
     */
    private final static String TAG = PlayActivity.class.getSimpleName();
    private MultiStateView mBaseView;
    private TextView tv_Title;
    private SeekBar sb_play;
    private ImageView ivBack, ivShare, iv_program_like, iv_album, iv_play, iv_play_last, iv_play_next, iv_play_mode_icon;
    private RelativeLayout rl_subsribe_album, view1, view2, rl_program_like;
    private ImageView civ_play_cover, iv_album1, iv_album2, ivEntry, ivEntry2;
    private TextView tv_album_title,tv_teacher_and_category, tv_subscribe_red, tv_subscribe_gray, tv_content_form, album_title1, tv_play_progress1, tv_album_author1,
            album_title2, tv_play_progress2, tv_album_author2, tv_current_time, tv_total_time, tv_alarm_time, tv_play_order,tv_more,tv_report;
    private TextView tv_comment;
    private RecyclerView lv_comment;
    private EditText et_reply_program;
    private LinearLayout ll_program_list, ll_program_alarm;
    private ScrollView sv_bg;
    /**
     * play_position is the index of the current program in programEntities. db_progress is the
     * millisecond offset startPlay seeks to. comment_id is 0 when a reply targets the program,
     * otherwise the id of the comment being answered.
     */
    private int play_position, db_progress, album_id, program_id,is_subcribe,comment_id;
    private String album_info;
    /**
     * doRefreshUI starts playback only when this is true. The intent sets its first value; each
     * previous, next or list pick sets it to true.
     */
    private boolean isStartPlay;
    private Player player;
    public int isLike;
    /**
     * Origin code from the intent; 3 makes the share button send the album share link instead of
     * the program link.
     */
    public int form;
    private PlayContorl playContorl;
    /**
     * Set true in onResume and false whenever the screen is moved to the back by the back button
     * or key.
     */
    public boolean isShow = false;
    /**
     * Guards against sending a second reply while one is in flight; the tv_report branch sets it
     * before calling PlayContorl.
     */
    public boolean is_reporting = false;
    private CommentObjEntity commentObjEntity = new CommentObjEntity();
    private CommentAdapter mCommentAdapter;
    private List<CommentEntity> mCommentEntityList = new ArrayList<>();
    private PopupWindow mPopWindow;
    /**
     * Static handle to the live activity; onDestroy clears it only if it still points at this
     * instance.
     */
    public static PlayActivity instance;
    private ListView lv_play_alarm;
    private RecyclerView lv_play_program;
    private PtrClassicFrameLayout mRefreshContainer;
    private DownTaskControl downTaskControl;
    protected LinearLayoutManager mLayoutManager;
    private ProgramDownDao programDownDao;
    private ProgramCacheDao programCacheDao;
    /**
     * Program list of the current album in play order; play_position indexes into it and is
     * recomputed by id whenever the list is replaced.
     */
    List<ProgramEntity> programEntities = new ArrayList<>();
    private ProgramObjEntity programObjEntity = new ProgramObjEntity();
    /**
     * Index of the chosen sleep option in the alarm popup: 0 off, 1 stop at the end of the current
     * program, 2 to 4 fixed 10, 30 and 60 minute timers.
     */
    private int alarm_select = 0;
    private CountDownTimer timer;
    /**
     * Latest seek bar progress in seconds, because the bar's max is set to the program duration in
     * seconds; used to compute the end-of-program timer.
     */
    private int time_progress;
    private PlayProgramEntity programEntity = new PlayProgramEntity();
    /**
     * Playback state: 0 not yet started, 1 paused, 2 playing. It is mirrored into HzhuiSp after
     * each change.
     */
    private int isPlaying = 0;
    /**
     * Current position in milliseconds derived from the seek bar; seekTo uses it after a drag, and
     * saveHistory stores it.
     */
    private int mProgress;
    private AlbumListEntity albumListEntity = new AlbumListEntity();
    /**
     * 1 when the screen was opened from the downloads list, which limits the program list to
     * downloaded items and skips network list fetches; 0 otherwise.
     */
    private int playType = 0;
    /**
     * Play order loaded from HzhuiSp: 0 sequential, 1 random, 2 repeat the current program on
     * automatic advance.
     */
    public int playMode;
    /**
     * Lets autoPlayNext fire once per program; autoPlayNext clears it and startPlay sets it back.
     */
    boolean isPlaynext = true;
    AlertDialog jalert;
    private PlayService playService;
    private NativeExpressADView nativeExpressADView;
    private NativeExpressAD nativeExpressAD;
    private ViewGroup gdt_container;
    /**
     * Five second countdown that hides the ad container after each ad request.
     */
    private CountDownTimer timer_gdt;

    /**
     * setView must run before setValue and setListener because both use the views it looks up;
     * instance is published only after setup finishes.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        setView();
        setValue();
        setListener();
        instance = this;
    }

    @Override
    protected void onResume() {
        isShow = true;
        super.onResume();
    }

    /**
     * view1 and view2 are two copies of the same included layout, so their children are looked up
     * within each container to avoid matching the same ids twice.
     */
    @Override
    protected void setView() {
        sv_bg = (ScrollView) findViewById(R.id.sv_bg);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tv_Title = (TextView) findViewById(R.id.tv_center_title);
        ivShare = (ImageView) findViewById(R.id.iv_right);
        sb_play = (SeekBar) findViewById(R.id.sb_play);
        rl_subsribe_album = (RelativeLayout) findViewById(R.id.rl_subsribe_album);
        civ_play_cover = (ImageView) findViewById(R.id.civ_play_cover);
        iv_album = (ImageView) findViewById(R.id.iv_album);
        rl_program_like = (RelativeLayout) findViewById(R.id.rl_program_like);
        iv_program_like = (ImageView) findViewById(R.id.iv_program_like);
        tv_album_title = (TextView) findViewById(R.id.tv_album_title);
        tv_teacher_and_category = (TextView) findViewById(R.id.tv_teacher_and_category);
        tv_content_form = (TextView) findViewById(R.id.tv_content_form);
        tv_subscribe_red = (TextView) findViewById(R.id.tv_subscribe_red);
        tv_subscribe_gray = (TextView) findViewById(R.id.tv_subscribe_gray);
        iv_play = (ImageView) findViewById(R.id.iv_play);
        iv_play_last = (ImageView) findViewById(R.id.iv_play_last);
        iv_play_next = (ImageView) findViewById(R.id.iv_play_next);
        tv_current_time = (TextView) findViewById(R.id.tv_current_time);
        tv_total_time = (TextView) findViewById(R.id.tv_total_time);
        ll_program_list = (LinearLayout) findViewById(R.id.ll_program_list);
        ll_program_alarm = (LinearLayout) findViewById(R.id.ll_program_alarm);
        tv_alarm_time = (TextView) findViewById(R.id.tv_alarm_time);
        view1 = (RelativeLayout) findViewById(R.id.include1);
        view2 = (RelativeLayout) findViewById(R.id.include2);
        ivEntry = (ImageView) findViewById(R.id.iv_delete);
        iv_album1 = (ImageView) view1.findViewById(R.id.iv_album);
        album_title1 = (TextView) view1.findViewById(R.id.tv_album_title);
        tv_play_progress1 = (TextView) view1.findViewById(R.id.tv_play_progress);
        tv_album_author1 = (TextView) view1.findViewById(R.id.tv_album_author);
        iv_album2 = (ImageView) view2.findViewById(R.id.iv_album);
        ivEntry2 = (ImageView) view2.findViewById(R.id.iv_delete);
        album_title2 = (TextView) view2.findViewById(R.id.tv_album_title);
        tv_play_progress2 = (TextView) view2.findViewById(R.id.tv_play_progress);
        tv_album_author2 = (TextView) view2.findViewById(R.id.tv_album_author);
        tv_more = (TextView) findViewById(R.id.tv_more);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        lv_comment = (RecyclerView) findViewById(R.id.lv_comment);
        tv_more = (TextView) findViewById(R.id.tv_more);
        tv_report = (TextView) findViewById(R.id.tv_report);
        et_reply_program = (EditText) findViewById(R.id.et_reply_program);
        gdt_container = (ViewGroup) findViewById(R.id.gdt_container);
    }

    /**
     * Configures the toolbar, reads the intent, persists the current ids, builds the player and
     * adapters, then picks a source for the program info and program list before starting and
     * binding the playback services.
     */
    @Override
    protected void setValue() {
        PermisionUtils.verifyStoragePermissions(this);
        ivBack.setVisibility(View.VISIBLE);
        ivShare.setVisibility(View.VISIBLE);
        tv_Title.setVisibility(View.VISIBLE);
        ivBack.setImageResource(R.mipmap.back_down);
        ivShare.setImageResource(R.mipmap.share);
        ivEntry.setImageResource(R.mipmap.entry);
        ivEntry2.setImageResource(R.mipmap.entry);
        // Tints only the seek bar thumb, using SRC_ATOP so the thumb shape is kept.
        sb_play.getThumb().setColorFilter(Color.parseColor("#c33c49"), PorterDuff.Mode.SRC_ATOP);
        playContorl = new PlayContorl(this);

        // Missing extras fall back to 0 or false, so an intent without program_id asks for program
        // 0.
        Intent intent = getIntent();
        String title = intent.getStringExtra("program");
        program_id = intent.getIntExtra("program_id", 0);
        album_id = intent.getIntExtra("album_id", 0);
        album_info = intent.getStringExtra("album_info");
        play_position = intent.getIntExtra("play_position", 0);
        isStartPlay = intent.getBooleanExtra("is_start_play", false);
        db_progress = intent.getIntExtra("play_progress", 0);
        is_subcribe = intent.getIntExtra("album_is_subscribe",0);
        form = intent.getIntExtra("is_form",0);
        // Stores the current ids and position in HzhuiSp before any loading, so later reads of
        // HzhuiSp.getAlbumId, for example in playLast, already see this album.
        HzhuiSp.setProgramId(this, program_id);
        HzhuiSp.setAlbumId(this, album_id);
        HzhuiSp.setPlayPosition(this, play_position);
        HzhuiSp.setIsFrom(this, form);
        playMode = HzhuiSp.getPlayMode(this);

        tv_Title.setText(title);
        // On the onCreate path isPlaying still holds its initial 0, so the start icon is shown.
        if (isPlaying == 2) {
            iv_play.setImageResource(R.mipmap.play_stop);
        } else {
            iv_play.setImageResource(R.mipmap.play_start);
        }
        player = new Player(sb_play, this);
        sb_play.setOnSeekBarChangeListener(new SeekBarChangeEvent());
        mLayoutManager = new BaseLinearManager(this);
        lv_comment.setLayoutManager(mLayoutManager);
        lv_comment.setHasFixedSize(true);
        lv_comment.setNestedScrollingEnabled(false);
        programDownDao = new ProgramDownDao(this);
        programCacheDao = new ProgramCacheDao(this);
        downTaskControl = new DownTaskControl(this);
        mCommentAdapter = new CommentAdapter(this);
        lv_comment.setAdapter(mCommentAdapter);
        // album_info equal to the downloads label marks a session started from the downloads page.
        // Both program info and program list then come from the download tables only.
        if (album_info != null && album_info.equals(getString(R.string.str_down_program))) {
            playType = 1;
            getDownProgramInfo();
            getDownProgramList();
        } else {
            HzhuiSp.setAlbumInfo(this, album_info);
            playType = 0;
            // Source order for a normal session: a downloaded file first, then the local cache
            // when its flag is 1, otherwise a network request whose answer arrives in
            // onLoadPlayProgram.
            int is_down = programDownDao.getProgramIsDownById(program_id);
            if (is_down == 0) {
               int is_cache = programCacheDao.getProgramIsCacheById(program_id);
                if (is_cache == 1) {
                    getCacheProgramInfo();
                } else {
                    playContorl.getProgramInfoData(program_id);
                }
            } else {
                getDownProgramInfo();
            }
            // The cached list arrives in onLoadProgramListCache, which also starts the network
            // list request.
            playContorl.loadProgramListCache(album_id);
        }
        // Recommended albums come from cache first; loadRecommendCache then asks the network for
        // fresh data.
        playContorl.loadRecommendCache(album_id);

        // The receivers pause playback on headphone unplug or Bluetooth headset disconnect, and
        // map headset buttons to play, next and previous.
        registerHeadsetPlugReceiver();
        Intent intentService=new Intent();
        intentService.setAction("com.quasara.hzhui.service.phoneListenerservice");
        intentService.setPackage(getPackageName());
        // From Android 8.0, startForegroundService is used because starting a plain background
        // service is restricted there.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            startForegroundService(intentService);
        }else{
            startService(intentService);
        }
        // Binds PlayService so that sconnection gets its binder; BIND_AUTO_CREATE creates the
        // service if it is not running.
        Intent bind = new Intent(this, PlayService.class);
        bindService(bind, sconnection, BIND_AUTO_CREATE);
    }

    /**
     * On connect it pulls the service object from PlayService.MyBinder and calls its
     * onStartCommand directly with an empty intent and zero flags and id.
     */
    ServiceConnection sconnection = new ServiceConnection(){
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            playService = ((PlayService.MyBinder) service).getService();
            Intent i = new Intent();
            playService.onStartCommand(i, 0, 0);
        }
    };

    /**
     * Builds the local path of a downloaded program from SystemInfo.PAHT_AUDIOS_DOWN plus the file
     * name. If the file is gone, it removes the download row, clears the downloaded flags on the
     * program and album, and fetches the program over the network. Otherwise it fills
     * programEntity from the download tables and refreshes the UI after 500 ms. When the stored
     * audio field is empty, nothing changes.
     */
    private void getDownProgramInfo() {
        ProgramDownDao programDownDao = new ProgramDownDao(this);
        AlbumDownListDao albumDownListDao = new AlbumDownListDao(this);
        dled_album down_album = albumDownListDao.getAlbumInfoById(album_id);
        dled_program down_program = programDownDao.getProgramListByProgramId(program_id);
        if (!StringUtil.isEmpty(down_program.program_audio)) {
            // audio holds the local file path used for playback, while audio_share keeps the
            // remote address for sharing and caching.
            programEntity.audio = SystemInfo.PAHT_AUDIOS_DOWN + new DownTaskControl(PlayActivity.this).getAudioName(down_program.program_audio);
            programEntity.audio_share = down_program.program_audio;
            if (!DeleteUtil.fileIsExists(programEntity.audio)) {
                programDownDao.deleteByProgramId(program_id);
                new ProgramListDao(this).updateIsDownByProgramId(program_id, 0);
                new AlbumDownListDao(this).updateIsDownByAlbumId(album_id,0);
                playContorl.getProgramInfoData(program_id);
            } else {
                programEntity.program_id = down_program.program_id;
                programEntity.duration = down_program.program_duration;
                programEntity.is_subscribe = is_subcribe;
                programEntity.album_cover = down_program.album_cover;
                programEntity.index = down_program.index;
                programEntity.program_title = down_program.program_name;
                programEntity.album_title = down_album.album_title;
                programEntity.album_category = down_album.album_category;
                programEntity.album_teacher = down_album.album_teacher;
                // The refresh is posted with a 500 ms delay on the current thread's Handler
                // instead of running inline.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doRefreshUI();
                    }
                },500);
            }
        }
    }

    /**
     * Same pattern as getDownProgramInfo but for the playback cache. It also falls back to the
     * network, after deleting the cache row, when the album row is missing from the album table.
     */
    private void getCacheProgramInfo() {
        AlbumListDao albumDownListDao = new AlbumListDao(this);
        album_list down_album = albumDownListDao.getAlbumInfoById(album_id);
        cache_program cacheProgram = programCacheDao.getProgramListByProgramId(program_id);
        programEntity.audio = SystemInfo.PAHT_AUDIOS_CACHE + new DownTaskControl(PlayActivity.this).getAudioName(cacheProgram.program_audio);
        programEntity.audio_share = cacheProgram.program_audio;
        // The album check matters because the else branch reads the album title, category and
        // teacher from down_album.
        if (!DeleteUtil.fileIsExists(programEntity.audio) || down_album == null) {
            programCacheDao.deleteByProgramId(program_id);
            playContorl.getProgramInfoData(program_id);
        } else {
            programEntity.program_id = cacheProgram.program_id;
            programEntity.duration = cacheProgram.program_duration;
            programEntity.is_subscribe = is_subcribe;
            programEntity.album_cover = cacheProgram.album_cover;
            programEntity.index = cacheProgram.index;
            programEntity.program_title = cacheProgram.program_name;
            programEntity.album_title = down_album.title;
            programEntity.album_category = down_album.c_name;
            programEntity.album_teacher = down_album.teacher;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doRefreshUI();
                }
            },500);
        }
    }

    /**
     * Converts the downloaded programs of the album into ProgramEntity items holding id, title and
     * duration only. It hands them to onLoadProgramListCache, which returns before any network
     * request because playType is 1 on every call path here.
     */
    private void getDownProgramList() {
        ProgramObjEntity entity = new ProgramObjEntity();
        List<dled_program> programList = new ProgramDownDao(this).getProgramListByAlbumId(album_id);
        for (int i = 0; i < programList.size(); i++) {
            ProgramEntity programEntity = new ProgramEntity();
            dled_program downEntity = programList.get(i);
            programEntity.id = downEntity.program_id;
            programEntity.title = downEntity.program_name;
            programEntity.duration = downEntity.program_duration;
            entity.list.add(programEntity);
        }
        onLoadProgramListCache(entity);
    }

    /**
     * Network result for a program. The remote audio address is copied into audio_share so sharing
     * and the cache row use the same field as the local paths, and the entity is written to the
     * info cache on a worker thread.
     */
    public void onLoadPlayProgram(Map<String, Object> result) {
        programEntity = (PlayProgramEntity) result.get("data");
        programEntity.audio_share = programEntity.audio;
        doRefreshUI();
        setCache(0);

    }

    /**
     * Does nothing while programEntity has no audio address. Otherwise it fills the header, cover,
     * like state, duration, album labels and subscribe buttons, starts playback when isStartPlay
     * is set, and loads the comment cache.
     */
    private void doRefreshUI() {
        if (!StringUtil.isEmpty(programEntity.audio)) {
            tv_Title.setText(programEntity.program_title);
            // Uses the application context so the load is not tied to this activity's lifecycle;
            // CircleCrop makes the cover round.
            Glide.with(BaseApp.getInstance().getBaseContext())
                    .asBitmap()
                    .load(programEntity.album_cover)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(civ_play_cover);
            setImage(iv_album, programEntity.album_cover);
            isLike = programEntity.is_like;
            if (programEntity.is_like == 0) {
                iv_program_like.setImageResource(R.mipmap.like_gray);
            } else {
                iv_program_like.setImageResource(R.mipmap.like_red);
            }
            tv_total_time.setText(DateTimeUtil.SecondsConverMinuter(programEntity.duration));
            tv_album_title.setText(programEntity.album_title);
            // Teacher and category share one label, separated by three spaces.
            tv_teacher_and_category.setText(programEntity.album_teacher + "   " + programEntity.album_category);
            // Only from_bread value 3 shows the content-form label.
            if (programEntity.from_bread == 3) {
                tv_content_form.setVisibility(View.VISIBLE);
            } else {
                tv_content_form.setVisibility(View.GONE);
            }
            // The red subscribe button shows when the album is not subscribed or the user is
            // logged out, so a logged-out user always sees the subscribe action.
            if (programEntity.is_subscribe == 0 || !HzhuiSp.getIslogining(this)) {
                tv_subscribe_red.setVisibility(View.VISIBLE);
                tv_subscribe_gray.setVisibility(View.GONE);
            } else {
                tv_subscribe_red.setVisibility(View.GONE);
                tv_subscribe_gray.setVisibility(View.VISIBLE);
            }
            // The seek bar is scaled in seconds, so one step equals one second of audio.
            sb_play.setMax(programEntity.duration);
            if (!StringUtil.isEmpty(programEntity.audio) && isStartPlay) {
                startPlay(programEntity.audio);
            }
            // The comment cache callback, loadCommentCache, then requests page 1 from the network.
            playContorl.getCommentCache(program_id,1);
        }
    }
    /**
     * Loads any URL into the view as a bitmap without transformation, using the application
     * context.
     */
    private void setImage(ImageView view, String url) {
        Glide.with(BaseApp.getInstance().getBaseContext())
                .asBitmap()
                .load(url)
                .into(view);
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        rl_subsribe_album.setOnClickListener(this);
        view1.setOnClickListener(this);
        view2.setOnClickListener(this);
        tv_more.setOnClickListener(this);
        ll_program_list.setOnClickListener(this);
        ll_program_alarm.setOnClickListener(this);
        iv_play.setOnClickListener(this);
        iv_play_last.setOnClickListener(this);
        iv_play_next.setOnClickListener(this);
        tv_subscribe_red.setOnClickListener(this);
        tv_subscribe_gray.setOnClickListener(this);
        tv_report.setOnClickListener(this);
        rl_program_like.setOnClickListener(this);
    }

    /**
     * Advances after the current program finishes unless the sleep option is "end of current
     * program" (alarm_select 1). isPlaynext makes a second call before the next startPlay do
     * nothing. Passing 0 marks the advance as automatic, which in repeat mode replays the same
     * program.
     */
    public void autoPlayNext(){
        db_progress = 0;
        if(player!=null && alarm_select != 1 && isPlaynext){
            isPlaynext = false;
            sb_play.setProgress(0);
            playNext(0);
        }
    }

    /**
     * From pause (isPlaying 1) it resumes the same player. Otherwise it starts the current audio
     * with startFirstPlay, then copies the seek position into db_progress. An armed end-of-program
     * timer is restarted, and the phone listener service is started again.
     */
    public void playPrepare(){
        if (isPlaying == 1) {
            player.play();
            iv_play.setImageResource(R.mipmap.play_stop);
            isPlaying = 2;
            HzhuiSp.setIsPlaying(this, isPlaying);
        } else {
            startFirstPlay(programEntity.audio);
            db_progress = mProgress;
        }
        // CountDownTimer.start() begins again from the full length given when the timer was built.
        if (alarm_select == 1 && timer != null) {
            timer.start();
        }
        Intent intentService=new Intent();
        intentService.setAction("com.quasara.hzhui.service.phoneListenerservice");
        intentService.setPackage(getPackageName());
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            startForegroundService(intentService);
        }else{
            startService(intentService);
        }
    }
    /**
     * db_progress is reset so startPlay begins the new program at 0. An end-of-program timer is
     * cancelled because its length was computed for the program being left.
     */
    public void lastPrepare(){
        db_progress = 0;
        playLast();
        if (alarm_select == 1) {
            alarm_select = 0;
            if (timer != null) {
                timer.cancel();
            }
            tv_alarm_time.setText("定时");
        }
    }
    /**
     * Same as lastPrepare in the other direction; passing 1 makes even repeat mode move to the
     * next program.
     */
    public void nextPrepare(){
        db_progress = 0;
        playNext(1);
        if (alarm_select == 1) {
            alarm_select = 0;
            if (timer != null) {
                timer.cancel();
            }
            tv_alarm_time.setText("定时");
        }
    }

    /**
     * Dispatches every view click registered in setListener; the intent is only used by the "more
     * comments" branch.
     */
    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            // The two recommendation cards open the first and second recommended albums; a missing
            // entry opens album id 0.
            case R.id.include1:
                int id = 0;
                if (albumListEntity.list.size() > 0) {
                    id = albumListEntity.list.get(0).id;
                }
                StartActivityUtil.startAlbumActivity(this,id);
                break;
            case R.id.include2:
                int id2 = 0;
                if (albumListEntity.list.size() > 1) {
                    id2 = albumListEntity.list.get(1).id;
                }
                StartActivityUtil.startAlbumActivity(this,id2);
                break;
            // moveTaskToBack keeps the activity and its player alive instead of finishing, so
            // audio continues after leaving the screen.
            case R.id.iv_back:
                isShow = false;
                this.moveTaskToBack(false);
                break;
            case R.id.iv_play:
                if (isPlaying != 2) {
                    // First dialog: the "play only on Wi-Fi" setting is on and the device is not
                    // on Wi-Fi.
                    if(HzhuiSp.getIsWifiPlay(this) && !NetWorkUtil.isWifi(this)){
                        new CommomDialog(this, R.style.dialog, getString(R.string.str_play_wifi), new CommomDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                if (confirm) {
                                    playPrepare();
                                    HzhuiSp.setIsWifiPlay(PlayActivity.this,false);
                                    HzhuiSp.setIsPlayGprs(PlayActivity.this,true);
                                }
                            }
                        }).show();
                    }else  if(!HzhuiSp.getIsWifiPlay(this) && !NetWorkUtil.isWifi(this)&&!HzhuiSp.getIsPlayGprs(this)){
                        new CommomDialog(this, R.style.dialog,getString(R.string.str_use_gprs_play), new CommomDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                if (confirm) {
                                    playPrepare();
                                    HzhuiSp.setIsWifiPlay(PlayActivity.this,false);
                                    HzhuiSp.setIsPlayGprs(PlayActivity.this,true);
                                }
                            }
                        }).show();
                    }else{
                        playPrepare();
                    }
                } else {
                    pausePlay();
                }
                // Runs right after the dialog is shown, before the user answers, so it stores the
                // state from before the tap in that case.
                HzhuiSp.setIsPlaying(this, isPlaying);
                break;
            case R.id.iv_play_last:
                lastPrepare();
                break;
            case R.id.iv_play_next:
                nextPrepare();
                refreshAd();
                break;
            case R.id.iv_right:
                // A fresh inflate of the activity layout serves only as the anchor view for the
                // share popup.
                View rootview = LayoutInflater.from(this).inflate(R.layout.activity_play, null);
                String album_share;
                // Example with album_id 12 and program_id 34: the album form shares the album URL
                // plus "?albumid=12", others share the program URL plus
                // "?album_id=12&program_id=34".
                if(form==3){
                    album_share = HzhuiSp.getAlbumShareUrl(this)+"?albumid="+album_id;
                }else{
                    album_share = HzhuiSp.getProgramShareUrl(this)+"?album_id="+album_id+"&program_id="+program_id;
                }
                new SharePopupWindow(this).showShareAudioPopupWindow(rootview, programEntity.audio_share, album_share, programEntity.program_title,CommonUtil.delHTMLTag(album_info), programEntity.album_cover,1);
                break;
            case R.id.ll_program_alarm:
                showAlarmPopupWindow();
                break;
            case R.id.ll_program_list:
                showProgramPopupWindow();
                break;

            case R.id.rl_program_like:
                // A like is sent once. The icon and local flag switch immediately, and a second
                // tap only shows a toast.
                if (programEntity.is_like == 0) {
                    playContorl.likeIt(program_id);
                    iv_program_like.setImageResource(R.mipmap.like_red);
                    programEntity.is_like = 1;
                    ToastUtil.ToastLengthShort(this, getString(R.string.str_thangks_like));
                } else {
                    ToastUtil.ToastLengthShort(this, getString(R.string.str_like_again));
                }
                break;
                case R.id.rl_subsribe_album:
                StartActivityUtil.startAlbumActivity(this,album_id);
                break;
            case R.id.tv_more:
                intent.setClass(this, AlbumAllCommentListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("program_id", program_id);
                startActivity(intent);
                break;
            // Posting a reply needs a logged-in user, a bound phone (flag 1 sends them to
            // binding), and at least 3 characters after trimming. comment_id 0 replies to the
            // program; any other id replies to that comment.
            case R.id.tv_report:
                if(HzhuiSp.getIslogining(this)){
                    if(HzhuiSp.getIsTopsBindPhone(this)==1){
                        StartActivityUtil.startBindPhone(this);
                    }else{
                        if(et_reply_program.getText().toString().trim().length()<3){
                            ToastUtil.ToastLengthShort(this,"请至少回复3个字符");
                            return;
                        }
                        if(!is_reporting){
                            is_reporting = true;
                            if(comment_id==0){
                                playContorl.commitReplyProgram(album_id,program_id,et_reply_program.getText().toString());
                            }else{
                                playContorl.commitReplyComment(album_id,program_id,comment_id,0,et_reply_program.getText().toString());
                            }
                        }else{
                            ToastUtil.ToastLengthShort(this,"正在发表...");
                        }
                    }
                }else{
                    StartActivityUtil.startLoginActivity(this,"");
                }
                break;
            // The gray button means "subscribed": tapping it flips the buttons back at once and
            // sends subscribe with 1. The red branch sends 0 after the login and phone checks.
            case R.id.tv_subscribe_gray:
                tv_subscribe_red.setVisibility(View.VISIBLE);
                tv_subscribe_gray.setVisibility(View.GONE);
                playContorl.subscribe(1, album_id);
                break;
            case R.id.tv_subscribe_red:
                if(HzhuiSp.getIslogining(this)){
                    if(HzhuiSp.getIsTopsBindPhone(this)==1){
                        StartActivityUtil.startBindPhone(this);
                    }else{
                        tv_subscribe_red.setVisibility(View.GONE);
                        tv_subscribe_gray.setVisibility(View.VISIBLE);
                        playContorl.subscribe(0, album_id);
                    }
                }else{
                    StartActivityUtil.startLoginActivity(this,"");
                }
                break;
        }
    }

    /**
     * Cancels a running sleep timer, pauses, records history, and stores state 1; does nothing
     * before the player exists.
     */
    public void pausePlay() {
        if (player != null) {
            if (alarm_select == 1 && timer != null) {
                timer.cancel();
            }
            player.pause();
            isPlaying = 1;
            iv_play.setImageResource(R.mipmap.play_start);
            saveHistory();
            HzhuiSp.setIsPlaying(this, isPlaying);
        }
    }

    /**
     * Resumes the paused player and switches the icon to the stop image; state becomes 2.
     */
    public void continuePlay() {
        if (player != null) {
            player.play();
            iv_play.setImageResource(R.mipmap.play_stop);
            isPlaying = 2;
            HzhuiSp.setIsPlaying(this, isPlaying);
        }
    }

    /**
     * Sequential and repeat modes step back one index; random mode picks any index. An empty list
     * only triggers a reload of the cached list for the stored album, and the move is not made.
     */
    private void playLast() {
        if (playMode == 0 || playMode == 2) {
            int position = play_position - 1;
            lastPlay(position);
        } else if (playMode == 1) {
            if (programEntities == null || programEntities.size() == 0) {
                playContorl.loadProgramListCache(HzhuiSp.getAlbumId(this));
            } else {
                Random r = new Random();
                int position = r.nextInt(programEntities.size());
                lastPlay(position);
            }
        }
    }

    /**
     * isAuto 0 comes from autoPlayNext and 1 from the next button. Only repeat mode (2) treats
     * them differently: automatic replays the current audio, manual moves one index forward.
     */
    private void playNext(int isAuto) {
        if (playMode == 0) {
            int position = play_position + 1;
            nextPlay(position);
        } else if (playMode == 1) {
            if (programEntities == null || programEntities.size() == 0) {
                playContorl.loadProgramListCache(HzhuiSp.getAlbumId(this));
            } else {
                Random r = new Random();
                int position = r.nextInt(programEntities.size());
                nextPlay(position);
            }
        } else if (playMode == 2) {
            if (isAuto == 0) {
                // db_progress was reset by autoPlayNext, so the replay starts at 0 ms.
                startPlay(programEntity.audio);
            } else {
                int position = play_position + 1;
                nextPlay(position);
            }
        }
    }

    /**
     * Switches to the program at position and loads it from download, cache or network. The wrap
     * test looks at the current play_position, not at position: when play_position is 0, the last
     * entry is used instead. Example with 5 programs and play_position 0: index 4 is chosen.
     */
    private void lastPlay(int position) {
        if(programEntities == null || programEntities.size() == 0 ){
            playContorl.loadProgramListCache(HzhuiSp.getAlbumId(this));
        }else{
            isStartPlay = true;
            if (play_position > 0) {
                program_id = programEntities.get(position).id;
                int is_down = programDownDao.getProgramIsDownById(program_id);
                // Same source order as setValue. With no network it shows a toast and returns
                // before play_position and the HzhuiSp values are updated, although program_id
                // already holds the new id.
                if (is_down == 0) {
                    int is_cache = programCacheDao.getProgramIsCacheById(program_id);
                    if (is_cache == 1) {
                        getCacheProgramInfo();
                    }else{
                        if(NetWorkUtil.isNetworkAvailable(this)){
                            // toPlaydialog may hold the request behind a mobile-data confirmation
                            // dialog.
                            toPlaydialog(program_id);
                        }else{
                            ToastUtil.ToastLengthShort(this,getString(R.string.str_no_net));
                            return;
                        }
                    }
                } else {
                    getDownProgramInfo();
                }
                play_position = position;
            } else {
                program_id = programEntities.get(programEntities.size() - 1).id;
                int is_down = programDownDao.getProgramIsDownById(program_id);
                if (is_down == 0) {
                    int is_cache = programCacheDao.getProgramIsCacheById(program_id);
                    if (is_cache == 1) {
                        getCacheProgramInfo();
                    }else{
                        if(NetWorkUtil.isNetworkAvailable(this)){
                            toPlaydialog(program_id);
                        }else{
                            ToastUtil.ToastLengthShort(this,getString(R.string.str_no_net));
                            return;
                        }
                    }
                } else {
                    getDownProgramInfo();
                }
                play_position = programEntities.size() - 1;
            }
            // Persists the new current program so other screens reading HzhuiSp follow the switch.
            HzhuiSp.setProgramId(this, program_id);
            HzhuiSp.setAlbumId(this, album_id);
            HzhuiSp.setPlayPosition(this, play_position);
            // On the network path programEntity is replaced later in onLoadPlayProgram, so the
            // titles stored here are whatever programEntity holds at this moment.
            if(programEntity!=null){
                HzhuiSp.setAlbumTitle(this,programEntity.album_title);
                HzhuiSp.setProgramTitle(this,programEntity.program_title);
            }
        }
    }

    /**
     * Mirror of lastPlay going forward. When play_position is the last index, it wraps to index 0;
     * example with 5 programs and play_position 4: program 0 plays next.
     */
    private void nextPlay(int position) {
        if(programEntities == null || programEntities.size() == 0 ){
            playContorl.loadProgramListCache(HzhuiSp.getAlbumId(this));
        }else{
            isStartPlay = true;
            if (play_position < programEntities.size() - 1) {
                program_id = programEntities.get(position).id;
                int is_down = programDownDao.getProgramIsDownById(program_id);
                if (is_down == 0) {
                    int is_cache = programCacheDao.getProgramIsCacheById(program_id);
                    if (is_cache == 1) {
                        getCacheProgramInfo();
                    }else{
                        if(NetWorkUtil.isNetworkAvailable(this)){
                            toPlaydialog(program_id);
                        }else{
                            ToastUtil.ToastLengthShort(this,getString(R.string.str_no_net));
                            return;
                        }
                    }
                } else {
                    getDownProgramInfo();
                }
                play_position = position;
            } else {
                program_id = programEntities.get(0).id;
                int is_down = programDownDao.getProgramIsDownById(program_id);
                if (is_down == 0) {
                    int is_cache = programCacheDao.getProgramIsCacheById(program_id);
                    if (is_cache == 1) {
                        getCacheProgramInfo();
                    }else{
                        if(NetWorkUtil.isNetworkAvailable(this)){
                            toPlaydialog(program_id);
                        }else{
                            ToastUtil.ToastLengthShort(this,getString(R.string.str_no_net));
                            return;
                        }
                    }
                } else {
                    getDownProgramInfo();
                }
                play_position = 0;
            }
            HzhuiSp.setProgramId(this, program_id);
            HzhuiSp.setAlbumId(this, album_id);
            HzhuiSp.setPlayPosition(this, play_position);
            if(programEntity!=null){
                HzhuiSp.setAlbumTitle(this,programEntity.album_title);
                HzhuiSp.setProgramTitle(this,programEntity.program_title);
            }
        }
    }

    /**
     * First start of the current audio. It resumes at the seek bar position when that is more than
     * 10 seconds in, otherwise at the position saved in play history, then stores state, cover and
     * titles, writes history, and adds the program to the cache.
     */
    private void startFirstPlay(String audio) {
        if (!StringUtil.isEmpty(audio)) {
            player.playUrl(audio);
            isPlaying = 2;
            iv_play.setImageResource(R.mipmap.play_stop);
            // Converts seek bar seconds to milliseconds with integer division. Example: a 300 s
            // program has a player duration of 300000 ms and max 300, so the factor is 1000, and
            // progress 45 gives 45000 ms, which is past 10000 and is used.
            int before_progress = sb_play.getProgress() * (player.mediaPlayer.getDuration() / sb_play.getMax());
            if (before_progress > 10 * 1000) {
                player.mediaPlayer.seekTo(before_progress);
            }else{
                // A stored progress of 0 or less means no seek, so playback starts at the
                // beginning.
                int last_progress = new PlayHistoryDao(this).getProgressByProgramId(program_id);
                if (last_progress > 0) {
                    player.mediaPlayer.seekTo(last_progress);
                }
            }
            HzhuiSp.setIsPlaying(this, isPlaying);
            HzhuiSp.setPlayCover(this, programEntity.album_cover);
            HzhuiSp.setSavePlayProgram(this, program_id);
            if(programEntity!=null){
                HzhuiSp.setAlbumTitle(this,programEntity.album_title);
                HzhuiSp.setProgramTitle(this,programEntity.program_title);
            }
            saveHistory();
            saveProgramToCache();
        }
    }

    /**
     * Starts playback of the given address at db_progress, which is 0 after previous, next or
     * auto-advance. It refreshes the lock-screen activity when that is open, records history and
     * cache, and re-enables autoPlayNext. It is skipped while the player or its MediaPlayer is
     * null.
     */
    private void startPlay(String audio) {
        if (player != null && player.mediaPlayer != null) {
            player.playUrl(audio);
            isPlaying = 2;
            iv_play.setImageResource(R.mipmap.play_stop);
            player.mediaPlayer.seekTo(db_progress);
            HzhuiSp.setIsPlaying(this, isPlaying);
            HzhuiSp.setPlayCover(this, programEntity.album_cover);
            HzhuiSp.setSavePlayProgram(this, program_id);
            if(programEntity!=null){
                HzhuiSp.setAlbumTitle(this,programEntity.album_title);
                HzhuiSp.setProgramTitle(this,programEntity.program_title);
            }
            if (LockPlayActivity.instance != null) {
                LockPlayActivity.instance.reFreshUI();
            }
            saveHistory();
            saveProgramToCache();
            // Resetting the flag here lets autoPlayNext react once to the end of this newly
            // started program.
            isPlaynext = true;
            Intent intentService=new Intent();
            intentService.setAction("com.quasara.hzhui.service.phoneListenerservice");
            intentService.setPackage(getPackageName());
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                startForegroundService(intentService);
            }else{
                startService(intentService);
            }
        }
    }

    /**
     * Writes one history row for the current program. Its fields are the album labels, a "last
     * played" text built from the program title, the time now in milliseconds, play_position
     * stored in module_duration, and mProgress in milliseconds stored in current_time.
     */
    private void saveHistory() {
        history_list historyList = new history_list();
        historyList.album_id = album_id;
        historyList.album_title = programEntity.album_title;
        historyList.album_cover = programEntity.album_cover;
        historyList.album_info = getString(R.string.str_play_last)+programEntity.program_title;
        historyList.category_name = programEntity.album_category;
        historyList.local_time = System.currentTimeMillis()+"";
        historyList.module_duration = play_position+"";
        historyList.current_time = mProgress+"";
        historyList.program_name = programEntity.program_title;
        historyList.program_id = programEntity.program_id;
        historyList.teacher_name = programEntity.album_teacher;
        PlayHistoryDao dao = new PlayHistoryDao(this);
        dao.saveEntities(historyList);
    }

    /**
     * Adds a cache row only when the cache flag for program_id is 0. It stores audio_share (the
     * remote address, not a local path), play_position as the index, and getPastDate(0) as the
     * time.
     */
    private void saveProgramToCache() {
        int is_cache = programCacheDao.getProgramIsCacheById(program_id);
        if(is_cache == 0){
            cache_program cacheProgram = new cache_program();
            cacheProgram.album_cover = programEntity.album_cover;
            cacheProgram.album_id = album_id;
            cacheProgram.index = play_position;
            cacheProgram.local_time = DateTimeUtil.getPastDate(0);
            cacheProgram.program_audio = programEntity.audio_share;
            cacheProgram.program_id = programEntity.program_id;
            cacheProgram.program_name = programEntity.program_title;
            cacheProgram.program_duration = programEntity.duration;
            playContorl.cacheProgram(cacheProgram);
        }
    }

    /**
     * Takes a cached program list when it is not empty, finds play_position by matching program_id
     * (the last match wins if ids repeat), and refreshes an open list popup. Download sessions
     * stop here. Otherwise the network list is requested, through the pull-to-refresh setup when
     * the list popup is showing.
     */
    public void onLoadProgramListCache(ProgramObjEntity entity) {
        if (entity.list.size() > 0) {
            programEntities = entity.list;
            for (int i = 0; i < programEntities.size(); i++) {
                if (programEntities.get(i).id == program_id) {
                    play_position = i;
                }
            }
            if (mPopWindow != null && mPopWindow.isShowing() && lv_play_program != null) {
                ProgramAdapter programAdapter = new ProgramAdapter(programEntities);
                lv_play_program.setAdapter(programAdapter);
            }
        }
        if (playType == 1) {
            return;
        }
        // onListRefresh calls getProgramListData as well, so both branches end in the same network
        // request; the popup branch also installs the pull handler.
        if(mPopWindow != null && mPopWindow.isShowing() && mRefreshContainer != null) {
            initRefresh();
            onListRefresh(true, false);
        }else{
            playContorl.getProgramListData(album_id);
        }
    }

    /**
     * Builds a new list popup each time and stores it in mPopWindow, the same field the alarm
     * popup uses. The window is dimmed to 70% until the popup is dismissed. The rows arrive later
     * through the list callbacks, which attach an adapter only while this popup is showing.
     */
    private void showProgramPopupWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.program_paly_list_dialog, null);
        // Passing true makes the popup focusable, so it takes touches and the back key first.
        mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.setContentView(contentView);
        setBackgroundAlpha(0.7f);
        mRefreshContainer = contentView.findViewById(R.id.ptrLayout_play_program);
        lv_play_program = (RecyclerView) contentView.findViewById(R.id.lv_play_program);
        mBaseView = (MultiStateView) contentView.findViewById(R.id.base_view_play_program);
        tv_play_order = (TextView) contentView.findViewById(R.id.tv_play_order);
        iv_play_mode_icon = (ImageView) contentView.findViewById(R.id.iv_play_mode_icon);
        if (playMode == 0) {
            iv_play_mode_icon.setImageResource(R.mipmap.order_play);
            tv_play_order.setText(getString(R.string.str_order_play));
        } else if (playMode == 1) {
            iv_play_mode_icon.setImageResource(R.mipmap.random_play);
            tv_play_order.setText(getString(R.string.str_random_play));
        } else {
            iv_play_mode_icon.setImageResource(R.mipmap.one_play);
            tv_play_order.setText(getString(R.string.str_one_play));
        }
        View rootview = LayoutInflater.from(this).inflate(R.layout.activity_play, null);
        mPopWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
        // Cycles the play order 0 to 1 to 2 and back to 0, updating icon and text, and saves it to
        // HzhuiSp right away.
        tv_play_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playMode == 0) {
                    playMode = 1;
                    iv_play_mode_icon.setImageResource(R.mipmap.random_play);
                    tv_play_order.setText(getString(R.string.str_random_play));
                } else if (playMode == 1) {
                    playMode = 2;
                    iv_play_mode_icon.setImageResource(R.mipmap.one_play);
                    tv_play_order.setText(getString(R.string.str_one_play));
                } else {
                    playMode = 0;
                    iv_play_mode_icon.setImageResource(R.mipmap.order_play);
                    tv_play_order.setText(getString(R.string.str_order_play));
                }
                HzhuiSp.setPlayMode(PlayActivity.this,playMode);
            }
        });
        mLayoutManager = new BaseLinearManager(this);
        lv_play_program.setLayoutManager(mLayoutManager);
        lv_play_program.setHasFixedSize(true);
        if (playType == 1) {
            getDownProgramList();
        } else {
            playContorl.loadProgramListCache(album_id);
        }
    }
    //顶部刷新布局初始化
    protected void initRefresh() {
        // The pull gesture is only allowed when the program list is scrolled to its top, as
        // checked by PtrDefaultHandler.
        mRefreshContainer.setLastUpdateTimeRelateObject(this);

        mRefreshContainer.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                onListRefresh(false, true);
            }

            @Override
            public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv_play_program, header);
            }
        });

    }

    /**
     * Ignores both flags: it requests the network list and at once completes the refresh as
     * successful, without waiting for the answer.
     */
    protected void onListRefresh(boolean isFirst, boolean isRefresh) {
        playContorl.getProgramListData(album_id);
        stopRefresh(true, false, false);
    }
    /**
     * Network program list. It clears the old list object before replacing the reference,
     * recomputes play_position by id, refreshes an open popup, and writes the list cache on a
     * worker thread.
     */
    public void onLoadProgramList(Map<String, Object> result) {
        programObjEntity = (ProgramObjEntity) result.get("data");
        programEntities.clear();
        programEntities = programObjEntity.list;
        for (int i = 0; i < programEntities.size(); i++) {
            if (programEntities.get(i).id == program_id) {
                play_position = i;
            }
        }
        if (mPopWindow != null && mPopWindow.isShowing() && lv_play_program != null) {
            ProgramAdapter programAdapter = new ProgramAdapter(programEntities);
            lv_play_program.setAdapter(programAdapter);
        }
        setCache(1);
    }

    /**
     * Type codes: 0 program info, 1 program list, 2 recommendations, 3 comments; any other value
     * does nothing. Each write runs on a new thread.
     */
    private void setCache(int type) {
        if (type == 0) {
            new Thread(infoCacheRunnable).start();
        } else if (type == 1) {
            new Thread(listCacheRunnable).start();
        } else if (type == 2) {
            new Thread(recommendCacheRunnable).start();
        } else if (type == 3) {
            new Thread(commentCacheRunnable).start();
        }
    }

    /**
     * Key is the prefix followed by album_id, program_id and the user id concatenated. The
     * runnable reads programEntity when it runs, not when it was scheduled.
     */
    Runnable infoCacheRunnable = new Runnable() {
        @Override
        public void run() {
            if (!StringUtil.isEmpty(programEntity.audio)) {
                DataCacheUtil.set(PlayActivity.this, "program_play_cache" + album_id + program_id+HzhuiSp.getUserId(PlayActivity.this), JsonUtils.parseObj2Json(programEntity));
            }
        }
    };
    /**
     * Caches the program list under a key built from album_id and the user id; an empty list is
     * not written.
     */
    Runnable listCacheRunnable = new Runnable() {
        @Override
        public void run() {
            if (programObjEntity.list.size() > 0) {
                DataCacheUtil.set(PlayActivity.this, "program_play_list_cache" + album_id+HzhuiSp.getUserId(PlayActivity.this), JsonUtils.parseObj2Json(programObjEntity));
            }
        }
    };
    /**
     * Caches recommendations per album and user, skipping empty lists.
     */
    Runnable recommendCacheRunnable = new Runnable() {
        @Override
        public void run() {
            if (albumListEntity.list.size() > 0) {
                DataCacheUtil.set(PlayActivity.this, "album_recommend" + album_id+HzhuiSp.getUserId(PlayActivity.this), JsonUtils.parseObj2Json(albumListEntity));
            }
        }
    };
    /**
     * Caches comments per program and user, skipping empty lists.
     */
    Runnable commentCacheRunnable = new Runnable() {
        @Override
        public void run() {
            if (commentObjEntity.list.size() > 0) {
                DataCacheUtil.set(PlayActivity.this, "program_comment_cache" + program_id+HzhuiSp.getUserId(PlayActivity.this), JsonUtils.parseObj2Json(commentObjEntity));
            }
        }
    };

    /**
     * autoReload starts a refresh programmatically. Otherwise a retry failure shows a toast that
     * depends on network availability, and a running refresh is completed with the given success
     * flag.
     */
    public void stopRefresh(boolean isSuccess, boolean showRetry, boolean autoReload) {
        if (autoReload) {
            mRefreshContainer.autoRefresh();
        } else {
            if (showRetry && mRefreshContainer.isRefreshing()) {
                if(!NetWorkUtil.isNetworkAvailable()){
                    CustomToastUtil.toastInfo(this,getString(R.string.str_net_available));
                }else{
                    CustomToastUtil.toastInfo(this,getString(R.string.msg_tip_refresh_fail));
                }
            }
            if (mRefreshContainer.isRefreshing()) {
                mRefreshContainer.refreshComplete(isSuccess);
            }
        }
    }

    /**
     * Shows the sleep timer choices. The row index becomes alarm_select directly, so the list
     * order must match the option codes. Each choice cancels the current timer before arming a new
     * one, and the popup closes after any choice.
     */
    private void showAlarmPopupWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_play_alarm, null);
        mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.setContentView(contentView);
        setBackgroundAlpha(0.7f);
        lv_play_alarm = (ListView) contentView.findViewById(R.id.lv_play_alarm);
        View rootview = LayoutInflater.from(this).inflate(R.layout.activity_play, null);
        mPopWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
        List<String> alarmDatas = new ArrayList<>();
        alarmDatas.add(getString(R.string.str_no_open));
        alarmDatas.add(getString(R.string.str_play_all));
        alarmDatas.add(getString(R.string.str_minute10));
        alarmDatas.add(getString(R.string.str_minute30));
        alarmDatas.add(getString(R.string.str_minute60));
        AlarmAdapter alarmAdapter = new AlarmAdapter(alarmDatas, alarm_select);
        lv_play_alarm.setAdapter(alarmAdapter);
        lv_play_alarm.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int positin, long id) {
                alarm_select = positin;
                switch (positin) {
                    case 0:
                        // Choosing "off" resets the label only when a timer was created earlier.
                        if (timer != null) {
                            timer.cancel();
                            tv_alarm_time.setText("定时");
                        }
                        break;
                    case 1:
                        if (timer != null) {
                            timer.cancel();
                        }
                        // Time left in the current program plus 2 seconds. Example: 600 s duration
                        // at progress 120 s gives 482 s, so 482000 ms.
                        setPlayTime((programEntity.duration-time_progress+2)*1000);
                        break;
                    case 2:
                        if (timer != null) {
                            timer.cancel();
                        }
                        setPlayTime(10*60*1000);
                        break;
                    case 3:
                        if (timer != null) {
                            timer.cancel();
                        }
                        setPlayTime(30*60*1000);
                        break;
                    case 4:
                        if (timer != null) {
                            timer.cancel();
                        }
                        setPlayTime(60*60*1000);
                        break;
                }
                mPopWindow.dismiss();
            }
        });
    }

    /**
     * Changes the alpha of the whole window, used to dim the screen behind popups.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Arms a countdown that updates the timer label every second. When under 2 seconds remain it
     * pauses playback, records history, resets the label and alarm_select, and cancels itself. The
     * 2 extra seconds added for the end-of-program option therefore put the pause at about the end
     * of the program.
     */
    private void setPlayTime(int time) {
        tv_alarm_time.setText(DateTimeUtil.SecondsConverMinuter(time/1000));
        timer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_alarm_time.setText(DateTimeUtil.SecondsConverMinuter(millisUntilFinished/1000));
                if (millisUntilFinished < 1000*2) {
                    tv_alarm_time.setText("定时");
                    alarm_select = 0;
                    player.pause();
                    isPlaying = 1;
                    iv_play.setImageResource(R.mipmap.play_start);
                    saveHistory();
                    HzhuiSp.setIsPlaying(PlayActivity.this, isPlaying);
                    timer.cancel();
                }
            }
            @Override
            public void onFinish() {
            }
        };
        // The end-of-program timer starts only while audio plays, and playPrepare starts it later.
        // Fixed-length timers start right away.
        if(alarm_select == 1){
            if(isPlaying==2){
                timer.start();
            }
        }else{
            timer.start();
        }
    }

    /**
     * Records play history whenever the system saves instance state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveHistory();
    }

    /**
     * Stops the player, marks playback as stopped in HzhuiSp, saves history, and unbinds the
     * service. The static instance is cleared only if no newer activity has replaced it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.stop();
        HzhuiSp.setIsPlaying(this, 0);
        saveHistory();
        unbindService(sconnection);
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * The back key sends the task to the background like the back button, closes any open popup,
     * and consumes the event so the activity is not finished; other keys go to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.moveTaskToBack(false);
            if (mPopWindow != null && mPopWindow.isShowing()) {
                mPopWindow.dismiss();
            }
            isShow = false;
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Shows cached recommendations when there are any, then always asks the network for fresh
     * ones.
     */
    public void loadRecommendCache(AlbumListEntity entity){
        if (entity.list.size() > 0) {
            albumListEntity = entity;
            setRecommendUI();
        }
        playContorl.getRecommendData(album_id);
    }
    /**
     * The network result replaces what is shown when fewer than two are shown, when the result is
     * empty, or when its first album differs. Example: shown ids [7, 9] and result [7, 11] keep
     * the shown list, because the first ids match.
     */
    public void onLoadRecommendDate(Map<String, Object> result) {
        AlbumListEntity listEntity = (AlbumListEntity) result.get("data");
        if (albumListEntity.list.size() < 2 || listEntity.list.isEmpty() || listEntity.list.get(0).id != albumListEntity.list.get(0).id) {
            albumListEntity = listEntity;
            setCache(2);
            setRecommendUI();
        }
    }

    /**
     * Missing entries are shown with an empty PlayRecordEntity, so a list with one album leaves
     * the second card blank.
     */
    private void setRecommendUI() {
        PlayRecordEntity recommendEntity1 = new PlayRecordEntity();
        PlayRecordEntity recommendEntity2 = new PlayRecordEntity();
        if (albumListEntity.list.size() > 0) {
            recommendEntity1 = albumListEntity.list.get(0);
        }
        if (albumListEntity.list.size() > 1) {
            recommendEntity2 = albumListEntity.list.get(1);
        }
        setImage(iv_album1, recommendEntity1.cover);
        album_title1.setText(recommendEntity1.title);
        tv_play_progress1.setText(recommendEntity1.info);
        tv_album_author1.setText(recommendEntity1.teacher +" "+recommendEntity1.category);
        setImage(iv_album2, recommendEntity2.cover);
        album_title2.setText(recommendEntity2.title);
        tv_play_progress2.setText(recommendEntity2.info);
        tv_album_author2.setText(recommendEntity2.teacher + " "+ recommendEntity2.category);
    }

    /**
     * Network comments for page 1. The "more" link appears only when the total is 4 or more, the
     * header shows the total, and the comments are cached on a worker thread.
     */
    public void onLoadCommentComplete(Map<String, Object> result) {
        commentObjEntity.list.clear();
        commentObjEntity = (CommentObjEntity) result.get("data");
        mCommentEntityList.clear();
        mCommentEntityList = commentObjEntity.list;

        if (commentObjEntity.total < 4) {
            tv_more.setVisibility(View.GONE);
        } else {
            tv_more.setVisibility(View.VISIBLE);
        }
        tv_comment.setText("评论("+commentObjEntity.total+")");
        mCommentAdapter.addEntities(mCommentEntityList,commentObjEntity.total,program_id,true);
        mCommentAdapter.notifyDataSetChanged();
        setCache(3);
    }

    /**
     * Shows cached comments when there are any, then always requests page 1 for this program from
     * the network.
     */
    public void loadCommentCache(CommentObjEntity entity){
        if(entity.list.size()>0){
            commentObjEntity = entity;
            tv_comment.setText("评论("+commentObjEntity.total+")");
            mCommentEntityList = commentObjEntity.list;
            mCommentAdapter.addEntities(mCommentEntityList,commentObjEntity.total,program_id,true);
            mCommentAdapter.notifyDataSetChanged();
        }
        playContorl.getCommentData(1,program_id, 1);
    }

    /**
     * Reloads the first page of comments, empties the input, and resets the reply target to the
     * program.
     */
    public void commitRefresh(){
        playContorl.getCommentData(1, program_id, 1);
        et_reply_program.setText("");
        clearFocus();
    }
    public void toReplyComment(String nickname ,int id){
        comment_id = id;
        et_reply_program.setHint("@"+nickname);
        et_reply_program.setFocusable(true);
        et_reply_program.setFocusableInTouchMode(true);
        et_reply_program.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(et_reply_program, 0);
    }

    /**
     * Resetting comment_id to 0 makes the next post a reply to the program; the keyboard is hidden
     * using the decor view's window token.
     */
    public void clearFocus(){
        comment_id = 0;
        et_reply_program.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Leaving the screen drops any pending comment reply target and restores the default hint.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(et_reply_program!=null) {
            et_reply_program.setHint(getString(R.string.str_hint_mine_speak));
            clearFocus();
        }
    }
    /**
     * One receiver serves two filters: audio-becoming-noisy (wired headphones removed) and
     * Bluetooth headset connection changes.
     */
    private void registerHeadsetPlugReceiver() {
        IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        registerReceiver(headsetPlugReceiver, intentFilter);
        IntentFilter bluetoothFilter = new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        registerReceiver(headsetPlugReceiver, bluetoothFilter);
        registerHeadstReceiver();
    }
    private BroadcastReceiver headsetPlugReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A connection change only pauses when the adapter reports the headset profile as
            // disconnected.
            if ("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED".equals(action)) {
                int state = BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(BluetoothProfile.HEADSET);
                if (state == BluetoothHeadset.STATE_DISCONNECTED) {
                    pausePlay();
                }
            } else if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
                // 耳机已拔出，后续操作
                pausePlay();
            }
        }
    };

    /**
     * The headset button listener reuses the play button logic without the network dialogs, and
     * maps next and previous to nextPrepare and lastPrepare.
     */
    private void registerHeadstReceiver() {
        HeadsetButtonReceiver headsetButtonReceiver = new HeadsetButtonReceiver(PlayActivity.this);
        headsetButtonReceiver.setOnHeadsetListener(new HeadsetButtonReceiver.onHeadsetListener() {
            @Override
            public void playOrPause() {
                if (isPlaying != 2) {
                    playPrepare();
                } else {
                    pausePlay();
                }
                HzhuiSp.setIsPlaying(PlayActivity.this, isPlaying);
            }
            @Override
            public void playToNext() {
                nextPrepare();
            }
            @Override
            public void playPrevious() {
                lastPrepare();
            }
        });
    }

    /**
     * Program list rows. The row at play_position gets a playing animation in red, rows HzhuiSp
     * marks as played are grey, and a download icon shows for downloaded programs.
     */
    class ProgramAdapter extends RecyclerView.Adapter<ProgramAdapter.ViewHolder> {
        List<ProgramEntity> mProgramDatas;

        public ProgramAdapter(List<ProgramEntity> datas) {
            this.mProgramDatas = datas;
        }

        @Override
        public ProgramAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(PlayActivity.this).inflate(R.layout.item_program_play, null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ProgramAdapter.ViewHolder holder, final int position) {
           ViewHolder mholder = (ViewHolder) holder;
            if (position == play_position) {
                mholder.iv_paly.setVisibility(View.VISIBLE);
                Glide.with(PlayActivity.this).load(R.mipmap.playing2).into(mholder.iv_paly);
                mholder.program_tittle.setTextColor(getResources().getColor(R.color.text_color_red));
            } else {
                if(HzhuiSp.queryIsPlay(PlayActivity.this,mProgramDatas.get(position).id)){
                    mholder.program_tittle.setTextColor(getResources().getColor(R.color.text_color_999999));
                }else{
                    mholder.program_tittle.setTextColor(getResources().getColor(R.color.text_color_333333));
                }
                mholder.iv_paly.setVisibility(View.GONE);
            }
            mholder.program_tittle.setText(mProgramDatas.get(position).title);
            // The download flag is read when the row is bound, and the click handler below uses
            // that value.
            final int is_down = programDownDao.getProgramIsDownById(mProgramDatas.get(position).id);
            if(is_down == 1){
                mholder.iv_down.setVisibility(View.VISIBLE);
            }else{
                mholder.iv_down.setVisibility(View.GONE);
            }
            // Selecting a row makes it current, redraws the list to move the highlight, and loads
            // the program from download, cache or network; with no network it closes the popup
            // after a toast.
            mholder.rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isStartPlay = true;
                    play_position = position;
                    program_id = mProgramDatas.get(play_position).id;
                    notifyDataSetChanged();
                    if (is_down == 0) {
                        int is_cache = programCacheDao.getProgramIsCacheById(program_id);
                        if(is_cache == 1){
                            getCacheProgramInfo();
                        }else{
                            if(NetWorkUtil.isNetworkAvailable(PlayActivity.this)){
                                toPlaydialog(program_id);
                            }else{
                                ToastUtil.ToastLengthShort(PlayActivity.this,getString(R.string.str_no_net));
                                mPopWindow.dismiss();
                                return;
                            }
                        }
                    } else {
                        getDownProgramInfo();
                    }
                    HzhuiSp.setProgramId(context, program_id);
                    mPopWindow.dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mProgramDatas.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView iv_paly,iv_down;
            TextView program_tittle;
            RelativeLayout rl_item;
            public ViewHolder(View view) {
                super(view);
                iv_paly = (ImageView) view.findViewById(R.id.iv_paly);
                program_tittle = (TextView) view.findViewById(R.id.program_tittle);
                rl_item = (RelativeLayout) view.findViewById(R.id.rl_item);
                iv_down = (ImageView) view.findViewById(R.id.iv_down);
            }
        }
    }

    /**
     * Rows of the sleep timer popup. select marks the chosen option with a filled red icon; the
     * last row also shows a bottom line and a close button.
     */
    class AlarmAdapter extends BaseAdapter {
        List<String> alarmDatas = new ArrayList<>();
        private int select = 0;

        public AlarmAdapter(List<String> datas, int select) {
            this.alarmDatas = datas;
            this.select = select;
        }

        @Override
        public int getCount() {
            return alarmDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return alarmDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int positin, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(PlayActivity.this).inflate(R.layout.item_play_alarm, null);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // The holder's fields are looked up again on every call, so a recycled view gets the
            // same result as a new one.
            holder.tv_play_time = (TextView) view.findViewById(R.id.tv_play_time);
            holder.iv_select = (ImageView) view.findViewById(R.id.iv_select);
            holder.v_line_bottom = view.findViewById(R.id.v_line_bottom);
            holder.tv_close = (TextView) view.findViewById(R.id.tv_close);
            holder.v_line_top = view.findViewById(R.id.v_line_top);
            holder.tv_play_time.setText(alarmDatas.get(positin));
            if (positin == select) {
                holder.iv_select.setImageResource(R.mipmap.selected_red);
            } else {
                holder.iv_select.setImageResource(R.drawable.shape_blank_red_round);
            }
            if (positin == 0) {
                holder.v_line_top.setVisibility(View.GONE);
            }
            if (positin == alarmDatas.size() - 1) {
                holder.v_line_bottom.setVisibility(View.VISIBLE);
                holder.tv_close.setVisibility(View.VISIBLE);
            } else {
                holder.v_line_bottom.setVisibility(View.GONE);
                holder.tv_close.setVisibility(View.GONE);
            }
            holder.tv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPopWindow.dismiss();
                }
            });
            return view;
        }

        class ViewHolder {
            TextView tv_play_time, tv_close;
            ImageView iv_select;
            View v_line_bottom, v_line_top;
        }
    }

    /**
     * Keeps the time label, mProgress and the sleep timer in step with the seek bar.
     */
    class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            time_progress = progress;
            if( player != null && player.mediaPlayer != null) {
                // Divides before multiplying, in integers. Example: 300000 ms / 300 steps = 1000,
                // times progress 45 = 45000 ms.
                mProgress = player.mediaPlayer.getDuration() / seekBar.getMax() * progress;
            }
            tv_current_time.setText(DateTimeUtil.SecondsConverMinuter(progress));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        /**
         * Seeks only when the user lets go, not during the drag. An end-of-program timer is
         * rebuilt from the new position so it still ends with the program.
         */
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (player != null && player.mediaPlayer != null) {
                player.mediaPlayer.seekTo(mProgress);
            }
            if(alarm_select == 1) {
                if (timer != null) {
                    timer.cancel();
                }
                setPlayTime((programEntity.duration-time_progress+2)*1000);
            }
        }
    }

    /**
     * Network fetch of a program's info behind the same two mobile-data dialogs used by the play
     * button. Without a network, both checks fail and the request goes out directly.
     */
    private void toPlaydialog(final int program_id){
        if(NetWorkUtil.isNetworkAvailable(this)&&HzhuiSp.getIsWifiPlay(this) && !NetWorkUtil.isWifi(this)){
            new CommomDialog(this, R.style.dialog, getString(R.string.str_play_wifi), new CommomDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    if (confirm) {
                        playContorl.getProgramInfoData(program_id);
                        HzhuiSp.setIsWifiPlay(PlayActivity.this,false);
                        HzhuiSp.setIsPlayGprs(PlayActivity.this,true);
                    }
                }
            }).show();
        }else  if(NetWorkUtil.isNetworkAvailable(this)&&!HzhuiSp.getIsWifiPlay(this) && !NetWorkUtil.isWifi(this)&&!HzhuiSp.getIsPlayGprs(this)){
            new CommomDialog(this, R.style.dialog,getString(R.string.str_use_gprs_play), new CommomDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    if (confirm) {
                        playContorl.getProgramInfoData(program_id);
                        HzhuiSp.setIsWifiPlay(PlayActivity.this,false);
                        HzhuiSp.setIsPlayGprs(PlayActivity.this,true);
                    }
                }
            }).show();
        }else{
            playContorl.getProgramInfoData(program_id);
        }
    }
    /**
     * Requests one full-width, auto-height native express ad that auto-plays video only on Wi-Fi
     * and muted. It restarts the five second timer that hides the container again.
     */
    private void refreshAd() {
        try {
            nativeExpressAD = new NativeExpressAD(this, new ADSize(ADSize.FULL_WIDTH,ADSize.AUTO_HEIGHT), "YOUR_GDT_APP_ID",
                    "YOUR_GDT_POS_ID", this);
            nativeExpressAD.setVideoOption(new VideoOption.Builder()
                    .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI) // WIFI 环境下可以自动播放视频
                    .setAutoPlayMuted(true) // 自动播放时为静音
                    .build());
            int count = 1;
            nativeExpressAD.loadAD(count);
            if(timer_gdt!=null){
                timer_gdt.cancel();
            }
            setGdtTime();
        } catch (NumberFormatException e) {
            Toast.makeText(this, "请输入合法的宽高数值", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Returns a one-line description of the bound ad data for logging, or null when the view has
     * no bound data.
     */
    private String getAdInfo(NativeExpressADView nativeExpressADView) {
        AdData adData = nativeExpressADView.getBoundData();
        if (adData != null) {
            StringBuilder infoBuilder = new StringBuilder();
            infoBuilder.append("title:").append(adData.getTitle()).append(",")
                    .append("desc:").append(adData.getDesc()).append(",")
                    .append("patternType:").append(adData.getAdPatternType());
            return infoBuilder.toString();
        }
        return null;
    }
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

    }
    @Override
    public void onNoAD(AdError adError) {

    }
    /**
     * Frees the previously shown ad view, makes the container visible, replaces its children with
     * the first loaded ad, and renders it.
     */
    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        Log.i(TAG, "onADLoaded: " + list.size());
        // 释放前一个展示的NativeExpressADView的资源
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
        if(gdt_container.getVisibility()!=View.VISIBLE){
            gdt_container.setVisibility(View.VISIBLE);
        }
        if (gdt_container.getChildCount() > 0) {
            gdt_container.removeAllViews();
        }
        nativeExpressADView = list.get(0);
        Log.i(TAG, "onADLoaded, video info: " + getAdInfo(nativeExpressADView));
        gdt_container.addView(nativeExpressADView);
        nativeExpressADView.render();
    }
    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {

    }
    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

    }
    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {

    }
    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {

    }
    /**
     * Clears and hides the container only when it holds an ad view.
     */
    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        if (gdt_container != null && gdt_container.getChildCount() > 0) {
            gdt_container.removeAllViews();
            gdt_container.setVisibility(View.GONE);
        }
    }
    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

    }
    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

    }
    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

    }
    /**
     * After 5 seconds the ad container is emptied and hidden whether or not the ad has finished
     * loading or rendering.
     */
    private void setGdtTime(){
        timer_gdt = new CountDownTimer(5*1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }
            @Override
            public void onFinish() {
                if (gdt_container != null && gdt_container.getChildCount() > 0) {
                    gdt_container.removeAllViews();
                    gdt_container.setVisibility(View.GONE);
                }
                timer_gdt.cancel();
            }
        };
        timer_gdt.start();
    }
}
