/*
 * Runs the game's single screen: a splash with delayed start buttons, a ListView of story blocks
 * driven by BlockManager, slide-in menu and inventory panels, a wallpaper gallery and an energy
 * meter. Energy, wallpaper unlocks and the first-run flag are stored as strings in the activity's
 * private SharedPreferences through setVar and getVar, and a one-second Handler loop keeps the
 * energy display current. Rewarded UnityAds videos are requested for three purposes, and the flags
 * loadFlag, tryUnlock and needAddEnergy, set before the request, decide in onVideoCompleted what a
 * finished video grants. BillingProcessor callbacks switch the energy system and the bottom ad
 * margin on or off through SetAdmob, because updateEnergyInfo and spendEnergy only count energy
 * while admobLoader is enabled.
 */
package com.cyvafen.textquest3;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.cyvafen.textquest3.Adapters.InventoryAdapter;
import com.cyvafen.textquest3.Blocks.BlockManager;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nineoldandroids.animation.Animator;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.wazzapps.sdk.WazzAdvertising;
import org.wazzapps.sdk.WazzTrackedActivity;

/**
 * The activity is its own click handler (onClick switches on the view id), UnityAds listener and
 * billing handler, so every callback lands on this one instance and shares its fields.
 */
public class MainActivity extends AppCompatActivity implements WazzTrackedActivity, View.OnClickListener, IUnityAdsListener, BillingProcessor.IBillingHandler {
    public static final String LOG_TAG = "txtQuest";
    public static Typeface calibriItalicTypeface; // Шрифт Calibri Italic
    public static Typeface calibriTypeface; // Шрифт Calibri
    /**
     * 30 * 60 = 1800 seconds; updateEnergyInfo multiplies by 1000, giving the 1,800,000 ms added
     * to the current time for a restore deadline.
     */
    private static final long ENERGY_RESTORE_TIME_IN_SECONDS = 30 * 60; // 30 минут
    private SharedPreferences sPref;
    /**
     * Absolute wall-clock deadline in epoch milliseconds, persisted under "energyRestoreIn"; 0
     * means no restore countdown is running.
     */
    private long energyRestoreIn = 0;// when energy restore (in ms)
    /**
     * Counts only calls of ShowAd(true); every fourth such call shows an ad.
     */
    private int adCnt = 0; // Счетчик показов рекламы
    private BlockManager manager = null;// Управление блоками игры
    private ListView messages = null; // Список блоков
    private FrameLayout inventory = null; // Список всех подарков
    private FrameLayout btn_inventory = null; // Кнопка по показу инвентаря.
    private GridView inventory_grid = null; // обработчик элементов GridView
    private RelativeLayout menu = null; // Основное меню
    private RelativeLayout splash_layout = null; // Слой наложения со стартовым лого
    /**
     * Persisted under "energyCount"; onCreate falls back to 50 when no parsable value is stored.
     */
    private int energyCount = 0; // energy count
    /**
     * Created during field initialisation on the UI thread, so its posted runnables run on the
     * main looper and may touch views.
     */
    private Handler energyLoopHandler = new Handler();
    /**
     * Armed before an energy offer is shown; onVideoCompleted adds 25 energy and clears it, and
     * the dialog's negative button clears it with no reward.
     */
    private boolean needAddEnergy = false; // Нужно ли будет добавлять энергию после окончания показа видео
    private TextView energy_timer, energy_counter; // текст таймера и счетчика энергии
    public MusicManager musicManager; // Реализация проигрывателя игровой музыки.
    private ImageView btn_music, btn_sound, btn_inventory_image, btn_menu; // Кнопки музыки, звука, инвентаря и меню.
    private WazzAdvertising wazzAds;
    private BillingProcessor billing;
    //GA
    private Tracker mTracker;

    //Админ адмоб
    private AdmobLoader admobLoader;

    //размеры
    private int displayH, displayW;

    //для установки фона
    private ProgressDialog installWall;

    // Включаем для учета нажатий
    public List<Integer> trackedBlocks = new ArrayList<Integer>();

    //Картинка для шаринга и постановки на фон и текущий обрабатываемый локер
    private int choosedWall = 0;
    /**
     * Wallpaper number 1 to 5 whose unlock waits for a finished video, or 0 for none;
     * onVideoCompleted turns it into the "wallN" preference and resets it.
     */
    private int tryUnlock = 0;

    //Обработчик нажатий на инвентарь (использование)
    private View.OnClickListener inventoryItemClickListener = new View.OnClickListener() {

        // Using an item costs 1 energy; when spendEnergy refuses, its offer dialog is the only
        // feedback and no click sound plays. The clicked view's tag holds the item key passed to
        // BlockManager.checkInventory; on success the inventory slides away and its button icon
        // resets.
        public void onClick(View view) {
            if (spendEnergy(1)) {
                if (manager.checkInventory(view.getTag().toString())) {
                    HideView(inventory);
                    btn_inventory_image.setImageResource(R.drawable.btn_menu);
                } else {
                    Toast.makeText(MainActivity.this, R.string.not_now, Toast.LENGTH_LONG).show();
                }
                musicManager.PlaySound(MusicManager.CLICK_SND);
            }
        }
    };

    /**
     * Set by VideoCheckPoint and consumed by onVideoCompleted, which then calls CheckPoint; it
     * stays set until some video completes without being skipped.
     */
    private boolean loadFlag = false;
    //Работа с локером обоев
    private int[] locks = {R.id.btn_wallpaper1_lock, R.id.btn_wallpaper2_lock, R.id.btn_wallpaper3_lock, R.id.btn_wallpaper4_lock, R.id.btn_wallpaper5_lock};

    /**
     * Becomes true on the first call of onWindowFocusChanged and is never reset.
     */
    boolean inited = false;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName(getLocalClassName());
        // One screen-view hit is sent per creation of the activity, including re-creation after a
        // configuration change.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // отслеживаемые блоки
        try {
            // Each entry must parse as an int; the first one that does not ends the loop through
            // the swallowed exception, keeping only the ids parsed before it.
            String trackedBlocksId[] = getResources().getStringArray(R.array.trackedBlocks);
            for (int i = 0; i < trackedBlocksId.length; i++) {
                trackedBlocks.add(Integer.parseInt(trackedBlocksId[i]));
            }
        } catch (Exception ex) {
        }

        // Must come before every findViewById below, which would otherwise return null.
        setContentView(R.layout.activity_main);

        // All setVar and getVar values live in this activity-scoped preferences file, so sPref has
        // to be set before the stored energy values are read further down.
        sPref = getPreferences(MODE_PRIVATE);

        // Музыкальный менажер
        musicManager = new MusicManager(this);

        //WazzAdv
        wazzAds = new WazzAdvertising(this);
        // ShowAd checks isAdReady each time and falls back to admobLoader's interstitial whenever
        // it is false.
        wazzAds.loadAd();
        
        //Покупки
        billing = new BillingProcessor(this, getString(R.string.apikey), this);

        //Видосики
        UnityAds.init(this, getString(R.string.unity_ads), this);
        // changeActivity is repeated in onResume. admobLoader, created next, must exist before the
        // energy loop starts because updateEnergyInfo reads admobLoader.isEnabled().
        UnityAds.changeActivity(this);

        //Подготавливаем адмоб
        admobLoader = new AdmobLoader(this, R.id.adViewLayout, false);

        //Настраиваем кнопки
        btn_music = (ImageView) findViewById(R.id.btn_music);
        btn_sound = (ImageView) findViewById(R.id.btn_sound);
        btn_inventory_image = (ImageView) findViewById(R.id.btn_inventory_image);
        btn_inventory = (FrameLayout) findViewById(R.id.btn_inventory);
        btn_menu = (ImageView) findViewById(R.id.btn_menu_image);

        // Liveliness
        energy_counter = (TextView) findViewById(R.id.energy_counter);
        energy_timer = (TextView) findViewById(R.id.energy_timer);
        try {
            // A missing key gives "" from getVar, whose parse throws, so a first run starts with
            // 50 energy and stores it; an unparsable stored value is reset the same way.
            energyCount = Integer.parseInt(getVar("energyCount"));
        } catch (Exception ex) {
            energyCount = 50;
            setVar("energyCount", "50");
        }
        try {
            // A missing or unparsable deadline is treated as no countdown running.
            energyRestoreIn = Long.parseLong(getVar("energyRestoreIn"));
        } catch (Exception ex) {
            energyRestoreIn = 0;
        }
        // The first run is posted right away, then it repeats every 1000 ms on the UI thread until
        // onDestroy.
        energyLoopHandler.post(new Runnable() {
            @Override
            public void run() {
                updateEnergyInfo();
                energyLoopHandler.postDelayed(this, 1000);
            }
        });
        // Draws the energy state synchronously as well, since the posted runnable only executes
        // after onCreate returns to the looper.
        updateEnergyInfo();

        //Настраиваем менюхи
        menu = (RelativeLayout) findViewById(R.id.menu);
        splash_layout = (RelativeLayout) findViewById(R.id.splash_layout);
        inventory = (FrameLayout) findViewById(R.id.inventory);
        inventory_grid = (GridView) findViewById(R.id.inventory_grid);
        // The adapter's item views carry item keys as tags, which AddToInventory and
        // RemoveFromInventory compare against.
        inventory_grid.setAdapter(new InventoryAdapter(this));

        // Тексты кнопок меню
        texts = new int[]{R.id.menu_button_inventory, R.id.menu_button_menu};
        // textsBold is empty, so the bold typeface loaded below is applied to no view.
        textsBold = new int[]{};

        //Шрифты и текст
        calibriItalicTypeface = Typeface.createFromAsset(getAssets(), "fonts/calibrii.ttf");
        // These typefaces are static, so they outlive the activity and are reloaded on every
        // onCreate.
        calibriTypeface = Typeface.createFromAsset(getAssets(), "fonts/calibri.ttf");
        for (int id : texts) {
            ((TextView) this.findViewById(id)).setTypeface(calibriTypeface);
        }
        Typeface tpBold = Typeface.createFromAsset(getAssets(), "fonts/calibrib.ttf");
        for (int id : textsBold) {
            ((TextView) this.findViewById(id)).setTypeface(tpBold);
        }

        // Настраиваем основной мозг игры , который управляет ListView.
        manager = new BlockManager(this);
        messages = (ListView) findViewById(R.id.messages);
        // The story list shows whatever blocks BlockManager adds or clears through its own
        // adapter.
        messages.setAdapter(manager.getAdapter());

        // The order matters: setStartSizes needs the views found above, setStartButtons shows the
        // splash, and InitGameState reads the inventory adapter count and musicManager settings,
        // which must already exist.
        setStartSizes();
        setStartButtons();
        InitGameState();
    }

    /**
     * Уведомляет ГУГЛ про пользовательские случаи.
     */
    public void TrackEvent(String category, String action, String label, long value) {
        // Builds and sends one event hit per call; value carries a number such as 1 or 0 for the
        // music toggle state.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .setValue(value)
                .build());
    }

    /**
     * Показ рекламы
     * wazz, если не готова, то адмоб; при controlCount - только каждый четвертый раз
     */

    public void ShowAd(boolean controlCount) {
        // With controlCount true, calls 1 to 3 show nothing, call 4 shows an ad, then 8, 12 and so
        // on; with false an ad is tried on every call. Either way WazzAdvertising is used when
        // ready and the admob interstitial otherwise.
        if (controlCount) {
            adCnt++;
            if (adCnt % 4 == 0) {
                if (wazzAds.isAdReady())
                    wazzAds.showAd();
                else
                    admobLoader.showInterstitial();
            }
        } else {
            if (wazzAds.isAdReady())
                wazzAds.showAd();
            else
                admobLoader.showInterstitial();
        }
    }

    /**
     * Показ видео
     */
    public void ShowVideoAd() {
        TrackEvent("Button", "Show Video Ad", "Show Video Ad", 0);
        try {
            // Uses the "finish" zone option, while showOffer uses "vidos"; any exception from
            // UnityAds ends in the same toast as canShow returning false.
            UnityAds.setZone("rewardedVideoZone", "finish");
            if (UnityAds.canShow())
                UnityAds.show();
            else
                showVideoError();
        } catch (Exception ignored) {
            showVideoError();
        }
    }

    private void showVideoError() {
        Toast.makeText(MainActivity.this, getString(R.string.notdownload), Toast.LENGTH_SHORT).show();
    }

    /**
     * Переход к четвертой части игры
     */
    public void GoNextPart() {
        String pack = "com.examplestudio.textquest4";
        try {
            // The market scheme needs the store app; when no activity handles it,
            // ActivityNotFoundException switches to the store's web page for the same package.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pack)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + pack)));
        }
    }

    /**
     * Состояние игры.
     * При запуске его нужно выставить.
     * Нужно чтобы менюшечки не были видимыми
     * Установить текущее значение кнопок звука и музыки
     * Показать кнопку с подарками, только если они есть
     */

    private void InitGameState() {
        //Скрываем все менюшки
        inventory.setVisibility(View.INVISIBLE);
        // InitGameState runs from onCreate and RestartGame and sets panels INVISIBLE directly,
        // without the slide animations used by HideView and ToggleView.
        menu.setVisibility(View.INVISIBLE);
        messages.setVisibility(View.VISIBLE);

        // Ставим кнопкам текущее состояние
        btn_music.setImageResource(musicManager.IsMusicEnabled() ? R.drawable.music_on : R.drawable.music_off);
        // The icons mirror MusicManager's stored switches, so they match after a restart as well.
        btn_sound.setImageResource(musicManager.IsSoundsEnabled() ? R.drawable.sound_on : R.drawable.sound_off);

        // Настраиваем кнопки под переключаемые менюшки
        btn_inventory_image.setImageResource(R.drawable.btn_menu);
        btn_menu.setImageResource(R.drawable.btn_menu);

        // Проверяем на предмет наличия кнопочки с подарками
        if (inventory_grid.getAdapter().getCount() > 0) {
            // The inventory button is visible only while the adapter holds at least one item, the
            // same rule AddToInventory, RemoveFromInventory and RemoveAllFromInventory keep.
            btn_inventory.setVisibility(View.VISIBLE);
        } else {
            btn_inventory.setVisibility(View.INVISIBLE);
        }
        findViewById(R.id.wallpapers).setVisibility(View.INVISIBLE);
        findViewById(R.id.wallpaper).setVisibility(View.INVISIBLE);
        // Refreshes the five lock icons from the stored "wallN" flags.
        UnlockWallpaper();
    }

    /**
     * Every value is stored as a string; commit writes synchronously on the calling thread, which
     * here is the UI thread for each energy change.
     */
    public void setVar(String title, String value) {
        SharedPreferences.Editor ed = sPref.edit();
        ed.putString(title, value);
        ed.commit();
    }

    public String getVar(String title) {
        // Absent keys come back as "", which callers treat as not set: energy parsing fails over
        // to defaults and the equals("1") unlock checks are false.
        return sPref.getString(title, "");
    }

    @Override
    public void onClick(View view) {
        // Each handled case breaks to the click sound after the switch; the default returns early,
        // so unlisted views make no sound.
        switch (view.getId()) {
            // Для всех нижеперечисленных кнопок делаем клик по музыке.
            case R.id.btn_add_energy: // кнопка пополнения энергии
                // Armed before the dialog so a finished video refills energy; declining clears it
                // again.
                needAddEnergy = true;
                showOffer(getString(R.string.energy_add), getString(R.string.watch_video), getString(R.string.no));
                break;

            case R.id.btn_music: // Вкл / выкл музыки
                musicManager.ToggleMusic();
                ((ImageView) findViewById(R.id.btn_music)).setImageResource(musicManager.IsMusicEnabled() ? R.drawable.music_on : R.drawable.music_off);
                // The logged value is 1 when music is enabled after the toggle and 0 when it is
                // off.
                TrackEvent("Button", "Click", "SetMusic", musicManager.IsMusicEnabled()?1:0);
                break;
            case R.id.btn_sound: // Вкл / выкл звука
                musicManager.ToggleSounds();
                ((ImageView) findViewById(R.id.btn_sound)).setImageResource(musicManager.IsSoundsEnabled() ? R.drawable.sound_on : R.drawable.sound_off);
                TrackEvent("Button", "Click", "SetSound", musicManager.IsSoundsEnabled()?1:0);
                break;
            case R.id.btn_moregames: // ссылка на другие игры автора
            case R.id.btn_more:
                TrackEvent("Button", "More", "button", 0);
                try {
                    // Opens a publisher search in the store app, falling back to the store web
                    // page when the market scheme is not handled.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:ExampleStudio")));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:ExampleStudio")));
                }
                TrackEvent("Button", "Click", "MoreGames", 1);
                break;
            case R.id.btn_restart: // Рестарт игры
                // A restart always tries an ad, without the every-fourth-call counter.
                ShowAd(false);
                RestartGame();
                TrackEvent("Button", "Click", "Restart", 1);
                break;
            case R.id.btn_rate: // ссылка на гугл плей для рейтинга
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                TrackEvent("Button", "Click", "Rate", 1);
                break;
            case R.id.btn_community:
                goCommunity();
                break;
            case R.id.btn_wallpaper:
                // Opening the gallery hides the single-wallpaper preview and refreshes the lock
                // icons.
                findViewById(R.id.wallpapers).setVisibility(View.VISIBLE);
                findViewById(R.id.wallpaper).setVisibility(View.INVISIBLE);
                TrackEvent("Button", "Click", "Wallpapers", 1);
                UnlockWallpaper();
                break;
            case R.id.btn_no_ads:
                BuyAdRemove();
                TrackEvent("Button", "Click", "BuyAds", 1);
                break;
            case R.id.btn_wallpaper1:
                // "wall1" equal to "1" means a completed video unlocked it; otherwise tryUnlock
                // records which wallpaper the next finished video unlocks. ShowWallpaper gets
                // wall1t for the preview and wall1 for setting and sharing, and the same pattern
                // repeats for wallpapers 2 to 5 with keys "wall2" to "wall5".
                if (getVar("wall1").equals("1")) {
                    ShowWallpaper(R.drawable.wall1t, R.drawable.wall1);
                } else {
                    tryUnlock = 1;
                    showOffer();
                    TrackEvent("Button", "Click", "OfferFor1", tryUnlock);
                }
                break;
            case R.id.btn_wallpaper2:
                if (getVar("wall2").equals("1")) {
                    ShowWallpaper(R.drawable.wall2t, R.drawable.wall2);
                } else {
                    tryUnlock = 2;
                    showOffer();
                    TrackEvent("Button", "Click", "OfferFor2", tryUnlock);
                }
                break;
            case R.id.btn_wallpaper3:
                if (getVar("wall3").equals("1")) {
                    ShowWallpaper(R.drawable.wall3t, R.drawable.wall3);
                } else {
                    tryUnlock = 3;
                    showOffer();
                    TrackEvent("Button", "Click", "OfferFor3", tryUnlock);
                }
                break;
            case R.id.btn_wallpaper4:
                if (getVar("wall4").equals("1")) {
                    ShowWallpaper(R.drawable.wall4t, R.drawable.wall4);
                } else {
                    tryUnlock = 4;
                    showOffer();
                    TrackEvent("Button", "Click", "OfferFor4", tryUnlock);
                }
                break;
            case R.id.btn_wallpaper5:
                if (getVar("wall5").equals("1")) {
                    ShowWallpaper(R.drawable.wall5t, R.drawable.wall5);
                } else {
                    tryUnlock = 5;
                    showOffer();
                    TrackEvent("Button", "Click", "OfferFor5", tryUnlock);
                }
                break;
            case R.id.btn_set:
                // Setting the wallpaper runs in an AsyncTask behind a progress dialog; the event
                // below is sent at once, before the result is known.
                new LoadingWallpaper().execute("");
                TrackEvent("Button", "Click", "SetWallpaper" + choosedWall, choosedWall);
                break;
            case R.id.btn_share:
                // Shares choosedWall, the full image id last stored by ShowWallpaper.
                Share(choosedWall);
                TrackEvent("Button", "Click", "Share" + choosedWall, choosedWall);
                break;
            case R.id.btn_menu:
                // ToggleView returns true when it starts showing the menu, and the icon follows
                // that; the inventory and wallpaper panels are then hidden so only one panel stays
                // open.
                if (ToggleView(menu)) {
                    TrackEvent("Button", "OpenMenu", "button", 0);
                    btn_menu.setImageResource(R.drawable.menu_but_act);
                } else {
                    TrackEvent("Button", "CloseMenu", "button", 0);
                    btn_menu.setImageResource(R.drawable.btn_menu);
                }
                btn_inventory_image.setImageResource(R.drawable.btn_menu);
                HideView(inventory);
                HideView(findViewById(R.id.wallpapers));
                HideView(findViewById(R.id.wallpaper));
                break;
            case R.id.btn_inventory:
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) inventory.getLayoutParams();
                // More than four items cap the panel at 30% of the display height, e.g. displayH
                // 1920 gives 576 px; four or fewer wrap their content.
                if (inventory_grid.getAdapter().getCount() > 4) {
                    lp.height = (int) (displayH * 0.30);
                } else {
                    lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                }
                inventory.setLayoutParams(lp);
                if (ToggleView(inventory)) {
                    TrackEvent("Button", "OpenInventory", "button", 0);
                    btn_inventory_image.setImageResource(R.drawable.menu_but_act);
                } else {
                    TrackEvent("Button", "CloseInventory", "button", 0);
                    btn_inventory_image.setImageResource(R.drawable.btn_menu);
                }
                btn_menu.setImageResource(R.drawable.btn_menu);
                HideView(menu);
                HideView(findViewById(R.id.wallpapers));
                HideView(findViewById(R.id.wallpaper));
                break;
            case R.id.btn_startgame:
                findViewById(R.id.wallpapers).setVisibility(View.INVISIBLE);
                findViewById(R.id.wallpaper).setVisibility(View.INVISIBLE);
                // On the first start the key is absent and getVar returns its default, so no ad is
                // shown and the flag is stored; later starts show an ad before the game.
                if (getVar("isFirstRun") != "") {
                    ShowAd(false);
                } else {
                    setVar("isFirstRun", "true");
                }
                // The splash fades over 500 ms and becomes INVISIBLE only when the fade ends, the
                // state onBackPressed tests to choose between reshowing the splash and leaving.
                YoYo.with(Techniques.FadeOut).duration(500).withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animAnimationStart) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animAnimationEnd) {
                        splash_layout.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animAnimationCancel) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animAnimationRepeat) {
                    }
                }).playOn(findViewById(R.id.splash_layout));
                break;
            default:
                return;
        }
        // Звук клика
        musicManager.PlaySound(MusicManager.CLICK_SND);
    }

    /**
     * Обновляет все, что связано с текущеми показоми об энергии и ее количестве.
     */
    public void updateEnergyInfo() {
        // Runs every second from the loop and after each spend. With ads disabled the whole energy
        // panel is hidden and no energy state changes.
        if (admobLoader.isEnabled()) {
            findViewById(R.id.energy_info).setVisibility(View.VISIBLE);
            // Three states: energy left hides the timer; zero with no deadline starts a countdown;
            // anything else counts down to the stored deadline.
            if (energyCount > 0) {
                energy_timer.setVisibility(View.INVISIBLE);
            } else if (energyCount == 0 && energyRestoreIn == 0) {
                energyCount = 0;
                // With the current time T, the deadline becomes T + 1,800,000 ms and is persisted,
                // so the countdown continues across app restarts.
                energyRestoreIn = System.currentTimeMillis() + ENERGY_RESTORE_TIME_IN_SECONDS * 1000;
                setVar("energyRestoreIn", "" + energyRestoreIn);
                energy_timer.setVisibility(View.VISIBLE);
            } else {
                long remain = energyRestoreIn - System.currentTimeMillis();
                if (remain <= 0) {
                    // Deadline passed: refill to 50 and clear the persisted deadline, then recurse
                    // once; the second call takes the energyCount > 0 branch and hides the timer.
                    energyCount = 50;
                    setVar("energyCount", "" + energyCount);
                    energyRestoreIn = 0;
                    setVar("energyRestoreIn", "0");
                    updateEnergyInfo();
                } else {
                    // mm:ss from the remaining ms, e.g. remain 125000 gives 125000 / 60000 = 2 and
                    // (125000 % 60000) / 1000 = 5, shown as "02:05".
                    energy_timer.setText(String.format("%02d:%02d", remain / 60000, (remain % 60000) / 1000));
                }
            }
            energy_counter.setText("" + energyCount);
        } else {
            findViewById(R.id.energy_info).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Отнимает указанное количество энергии. Возвращает false, если энергии нет.
     */
    public boolean spendEnergy(int energy) {
        // With ads disabled energy is not counted and every call returns true. A negative amount
        // adds energy: with energyCount 0, spendEnergy(-25) fails the energy >= 0 test, skips the
        // refusal and leaves 0 - (-25) = 25.
        boolean canSpend = true;
        if (admobLoader.isEnabled()) {
            // Refusal happens only at zero or below: the offer dialog appears and needAddEnergy is
            // armed so a finished video refills. A positive count is spent down, e.g. 1 minus 1
            // leaves 0.
            if (energyCount <= 0 && energy >= 0) {
                needAddEnergy = true;
                showOffer(getString(R.string.energy_finished), getString(R.string.watch_video), getString(R.string.wait));
                canSpend = false;
            } else {
                energyCount -= energy;
                setVar("energyCount", "" + energyCount);
                // Refreshing at once lets a count that just reached 0 start its restore countdown
                // without waiting for the next loop tick.
                updateEnergyInfo();
            }
        } else {
            findViewById(R.id.energy_info).setVisibility(View.INVISIBLE);
        }
        return canSpend;
    }

    /**
     * Переходит на ссылку с сообществом
     */
    public void goCommunity() {
        TrackEvent("Button", "Community", "button", 0);
        // The community page address comes from the communityURL string resource.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.communityURL))));
    }

    /**
     * Шарим обои
     */

    public void Share(int imageResId) {
        Log.d(LOG_TAG, "Share");
        // Files go to a "txtQuest" folder in the app's external pictures directory; the current
        // millis in the name, as s_<millis>.jpg, keeps each shared file separate.
        File wallpaperDirectory = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/txtQuest/");
        wallpaperDirectory.mkdirs();
        String mPath = "s_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
        File imageFile = new File(wallpaperDirectory, mPath);
        FileOutputStream fout;
        try {
            fout = new FileOutputStream(imageFile);
            // The resource is re-encoded as JPEG at quality 80; any I/O failure is swallowed and
            // no share sheet appears.
            BitmapFactory.decodeResource(getResources(), imageResId).compress(Bitmap.CompressFormat.JPEG, 80, fout);
            fout.flush();
            fout.close();
            // The share intent starts only after the stream is flushed and closed, so the
            // receiving app reads a complete file.
            createShareIntent(Uri.fromFile(imageFile), getString(R.string.share_text));
        } catch (FileNotFoundException ignored) {
        } catch (IOException ignored) {
        }
    }
    private void createShareIntent(Uri uri, String caption) {
        // ACTION_SEND carries the image as EXTRA_STREAM and the share_text string as EXTRA_TEXT.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.putExtra(Intent.EXTRA_TEXT, caption);
        startActivity(share);
    }

    @Override
    public String getActivityName() {
        // Fixed name reported through the WazzTrackedActivity interface.
        return "MainActivity";
    }

    /**
     * Установка обоев на экране
     */
    public boolean SetBackground(int wallpaperResId) {
        try {
            // The height/width ratio comes from the choosedWall drawable, and the width is
            // displayH / ratio so the aspect is kept at full screen height, e.g. a 1000x2000 image
            // with displayH 1920 gives ratio 2.0 and a 960x1920 bitmap. It runs from
            // doInBackground, off the UI thread, and any exception, including the BitmapDrawable
            // cast, returns false.
            BitmapDrawable wallpaper = (BitmapDrawable) ContextCompat.getDrawable(this, choosedWall);
            float ratio_wallpaper = (float) wallpaper.getBitmap().getHeight() / (float) wallpaper.getBitmap().getWidth();
            Bitmap scaled = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), wallpaperResId), (int) ((float) displayH / ratio_wallpaper), displayH, true);
            WallpaperManager wpm = WallpaperManager.getInstance(this);
            wpm.setBitmap(scaled);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Показ выбранных обоев
     */

    private void ShowWallpaper(int imgId, int fullImgId) {
        // Stores the full image id for btn_set and btn_share, then swaps the gallery for the
        // preview panel.
        choosedWall = fullImgId;
        findViewById(R.id.wallpapers).setVisibility(View.INVISIBLE);
        findViewById(R.id.wallpaper).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.wall_result)).setImageResource(imgId);
    }

    /**
     * Предложение посмотреть видео для открытия обоев
     */

    private void showOffer() {
        // Wallpaper offers use the watch/yes/no texts; callers set tryUnlock first.
        showOffer(getString(R.string.watch), getString(R.string.yes), getString(R.string.no));
    }

    /**
     * Диалог с предложением посмотреть видео
     */

    private void showOffer(String msg, String yes, String no) {
        // The positive button only requests a video; the reward flags the caller armed stay set
        // until onVideoCompleted consumes them. The negative button clears them.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        try {
                            if (UnityAds.canShow()) {
                                // Here canShow is checked before setting the zone, and the "vidos"
                                // option is used instead of ShowVideoAd's "finish".
                                UnityAds.setZone("rewardedVideoZone", "vidos");
                                UnityAds.show();
                            } else {
                                showVideoError();
                            }
                        } catch (Exception ignored) {
                            showVideoError();
                        }
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        // Declined, the offer's reward is not kept for a later video.
                        tryUnlock = 0;
                        needAddEnergy = false;
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // One listener serves both buttons and tells them apart by the which argument.
        builder.setMessage(msg).setPositiveButton(yes, dialogClickListener).setNegativeButton(no, dialogClickListener).show();
    }

    /**
     * Кидаем событие на уровне манагера
     */
    public void CheckPoint() {
        // The checkpoint jump itself happens inside BlockManager.
        manager.goToCheckPoint();
    }

    /**
     * Показываем видео перед переходом к чекпоинту
     */
    public void VideoCheckPoint() {
        // loadFlag makes the next unskipped video completion call CheckPoint.
        loadFlag = true;
        ShowVideoAd();
    }

    /**
     * Рестартуем игру
     */
    public void RestartGame() {
        // Clears the story blocks, shows the splash and schedules its buttons again, resets the
        // panels, and then hides the splash at once so play continues without the start screen.
        manager.clear();
        setStartButtons();
        InitGameState();
        findViewById(R.id.splash_layout).setVisibility(View.INVISIBLE);
    }

    /**
     * Возвращает полное имя подарка по его ключу
     */

    public String GetInventoryName(String key) {
        // A leading "#" is stripped, so "#key" becomes "key", then the string resource of that
        // name is looked up. getIdentifier returns 0 for unknown names, getString(0) throws, and
        // the stripped key itself is returned.
        String packageName = getPackageName();
        String newKey = key;
        if (key.startsWith("#")) {
            newKey = key.substring(1, key.length());
        }
        try {
            int resId = getResources().getIdentifier(newKey, "string", packageName);
            newKey = getString(resId);
        } catch (Exception ignored) {
        }
        return newKey;
    }

    /**
     * Добавляем предмет в инвентарь
     */

    public void AddToInventory(String key) {
        // The button is shown first, then duplicates are skipped by comparing each existing item
        // view's tag with the key; getView with null arguments builds a view per position just to
        // read its tag.
        findViewById(R.id.btn_inventory).setVisibility(View.VISIBLE);
        for (int i = 0; i < inventory_grid.getAdapter().getCount(); i++) {
            //Нашли, не добавляем, чтобы не повторяться.
            if (inventory_grid.getAdapter().getView(i, null, null).getTag().equals(key)) {
                return;
            }
        }
        ((InventoryAdapter) inventory_grid.getAdapter()).addItem(key, inventoryItemClickListener);
    }

    /**
     * Removes entries whose item view's tag equals the key, then hides the inventory button once
     * the adapter is empty.
     */
    public void RemoveFromInventory(String key) {
        for (int i = 0; i < inventory_grid.getAdapter().getCount(); i++) {
            //Нашли, удаляем
            if (inventory_grid.getAdapter().getView(i, null, null).getTag().equals(key)) {
                ((InventoryAdapter) inventory_grid.getAdapter()).removeAt(i);
            }
        }
        //После удаления проверяем - если инвенторя нету, дабы не отображать кнопочку
        if (inventory_grid.getAdapter().getCount() == 0) {
            findViewById(R.id.btn_inventory).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Очищаем инвентарь
     */

    public void RemoveAllFromInventory() {
        ((InventoryAdapter) inventory_grid.getAdapter()).clear();
        // Clearing always leaves nothing to show, so the button is hidden without checking the
        // count.
        findViewById(R.id.btn_inventory).setVisibility(View.INVISIBLE);
    }

    // Скрыть экран
    private void HideView(final View view) {
        // Only visible views are animated; already hidden ones are left alone, so calling this for
        // closed panels is harmless.
        if (view.getVisibility() == View.VISIBLE) {

            // Выполняем анимацию, и после ее завершения - скрываем view
            SlideOutDown(view, 500, new Runnable() {

                public void run() {
                    // clearAnimation drops the transform kept by setFillAfter before hiding, so
                    // the view returns to its layout position for the next slide-in.
                    view.clearAnimation();
                    view.setVisibility(View.INVISIBLE);
                }
            });

        }
    }

    /**
     * Переключить экран
     */

    private boolean ToggleView(final View view) {

        // Показываем или скрываем view с анимацией
        // Возвращаем показывается или скрывается экран

        boolean result = false;

        // Скрыть
        if (view.getVisibility() == View.VISIBLE) {

            // Выполняем анимацию, и после ее завершения - скрываем view
            SlideOutDown(view, 500, new Runnable() {

                public void run() {
                    view.clearAnimation();
                    view.setVisibility(View.INVISIBLE);
                }
            });
        }
        // Показать
        else {

            // Выполняем анимацию показывания view, после ее завершения
            SlideInUp(view, 500, new Runnable() {

                public void run() {
                    view.clearAnimation();
                }
            });

            // true means a slide-in was started for a hidden view, false a slide-out for a visible
            // one.
            result = true;
        }

        return result;
    }

    /**
     * Анимация появления снизу вверх
     */
    private void SlideInUp(final View view, int time, final Runnable callback) {
        // The view's tag serves as a busy flag: it is set to 1 before the animation and back to
        // null when it ends, and while it is non-null further calls are ignored, so these views
        // must not use their tag for other data.
        if (view.getTag() == null) {
            // Slides up from one view height below its place to 0 while fading from 0 to 1;
            // ToggleView passes 500 ms.
            TranslateAnimation ta = new TranslateAnimation(0, 0, view.getHeight(), 0);
            ta.setDuration(time);
            ta.setFillAfter(true);
            AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
            aa.setDuration(time);
            aa.setFillAfter(true);

            AnimationSet as = new AnimationSet(true);
            as.setDuration(time);
            as.setFillAfter(true);
            as.addAnimation(ta);
            as.addAnimation(aa);

            as.setAnimationListener(new Animation.AnimationListener() {

                public void onAnimationStart(Animation animation) {
                    // Made visible at the start so the view is drawn during the slide.
                    view.setVisibility(View.VISIBLE);
                }

                public void onAnimationRepeat(Animation animation) {

                }

                public void onAnimationEnd(Animation animation) {
                    view.setTag(null);
                    callback.run();
                }
            });

            view.setTag(1);
            view.clearAnimation();
            view.startAnimation(as);
        }
    }

    /**
     * Анимация скрытия сверху вниз
     */
    private void SlideOutDown(final View view, int time, final Runnable callback) {
        if (view.getTag() == null) {
            // The reverse motion: down by the view's own height while fading from 1 to 0; the
            // callback hides it afterwards.
            TranslateAnimation ta = new TranslateAnimation(0, 0, 0, view.getHeight());
            ta.setDuration(time);
            ta.setFillAfter(true);
            AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
            aa.setDuration(time);
            aa.setFillAfter(true);

            AnimationSet as = new AnimationSet(true);
            as.setDuration(time);
            as.setFillAfter(true);
            as.addAnimation(ta);
            as.addAnimation(aa);

            as.setAnimationListener(new Animation.AnimationListener() {

                public void onAnimationStart(Animation animation) {
                    view.setVisibility(View.VISIBLE);
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    view.setTag(null);
                    callback.run();
                }
            });

            view.setTag(1);
            // clearAnimation before starting discards any transform kept from the previous
            // animation.
            view.clearAnimation();
            view.startAnimation(as);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Music stops while the activity is in the background and onResume starts it again.
        musicManager.StopMusic();
        admobLoader.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        musicManager.StartMusic();
        // Points UnityAds at this activity again on every resume.
        UnityAds.changeActivity(this);
    }

    @Override
    public void onDestroy() {
        // pay
        if (billing != null) {
            // Releases the billing connection before the activity goes away.
            billing.release();
        }
        // Removes the repeating energy runnable; otherwise it would keep reposting itself and
        // updating views of the destroyed activity.
        energyLoopHandler.removeCallbacksAndMessages(null);
        manager.StopWaiting();
        musicManager.Release();

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Billing results are offered to BillingProcessor first; only results it does not handle
        // reach the superclass.
        if (billing == null || !billing.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onBackPressed() {
        // Back during play brings the splash back with a 500 ms fade; back while the splash is
        // showing leaves the activity normally.
        if (splash_layout.getVisibility() == View.INVISIBLE) {
            splash_layout.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.FadeIn).duration(500).playOn(findViewById(R.id.splash_layout));
        } else {
            super.onBackPressed();
        }
    }

    //UNITY - пока не используем
    @Override
    public void onShow() {
    }
    @Override
    public void onHide() {
    }
    @Override
    public void onVideoStarted() {
    }
    // Действия после видео
    @Override
    public void onVideoCompleted(String rewardItemKey, boolean skipped) {
        // Skipped videos grant nothing and leave every flag armed. Each armed flag grants its own
        // reward, and several can apply to one video.
        if (!skipped) {
            //Checkpoint
            if (loadFlag) {
                loadFlag = false;
                CheckPoint();
            }
            //wallpaper
            if (tryUnlock > 0) {
                // e.g. tryUnlock 3 stores "wall3" = "1", which onClick and UnlockWallpaper then
                // treat as unlocked.
                setVar("wall" + tryUnlock, "1");
                TrackEvent("Button", "Click", "UnlockWallpaper" + tryUnlock, tryUnlock);
                tryUnlock = 0;
                UnlockWallpaper();
            }
            // Пополнение энергии
            if (needAddEnergy) {
                // spendEnergy(-25) adds 25 and persists it, e.g. 0 becomes 25; clearing the
                // deadline afterwards stops the countdown. With ads disabled spendEnergy adds
                // nothing.
                needAddEnergy = false;
                //kostily
                spendEnergy(-25);
                // Сбрасываем таймер восстановления сразу же
                energyRestoreIn = 0;
                setVar("energyRestoreIn", "0");
            }
        }
    }
    @Override
    public void onFetchCompleted() {
    }
    @Override
    public void onFetchFailed() {
    }


    /**
     Открываем локеры
     */
    private void UnlockWallpaper() {
        // locks[i] belongs to key "wall" + (i + 1): a lock is hidden when its key is "1" and shown
        // otherwise, e.g. locks[0] follows "wall1".
        if (getVar("wall1").equals("1")) {
            findViewById(locks[0]).setVisibility(View.INVISIBLE);
        } else {
            findViewById(locks[0]).setVisibility(View.VISIBLE);
        }
        if (getVar("wall2").equals("1")) {
            findViewById(locks[1]).setVisibility(View.INVISIBLE);
        } else {
            findViewById(locks[1]).setVisibility(View.VISIBLE);
        }
        if (getVar("wall3").equals("1")) {
            findViewById(locks[2]).setVisibility(View.INVISIBLE);
        } else {
            findViewById(locks[2]).setVisibility(View.VISIBLE);
        }
        if (getVar("wall4").equals("1")) {
            findViewById(locks[3]).setVisibility(View.INVISIBLE);
        } else {
            findViewById(locks[3]).setVisibility(View.VISIBLE);
        }
        if (getVar("wall5").equals("1")) {
            findViewById(locks[4]).setVisibility(View.INVISIBLE);
        } else {
            findViewById(locks[4]).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Показ адмоба при инаппе (при удачном результате), здесь, мы пересчитаем отступы под рекламу
     */

    public void SetAdmob(boolean state) {
        // state true means ads are active: the energy system counts and the bottom margin is
        // reserved. The log prints "NO" for purchased when state is true and "YES" when false.
        admobLoader.setEnabled(state);
        setMarginToWindow(state);
        Log.d(LOG_TAG, "Set AD purchased: " + (state ? "NO" : "YES"));
    }

    public void setMarginToWindow(boolean enabled) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) findViewById(R.id.allWindow).getLayoutParams();
        if (enabled) {
            // The margin equals the ad_size dimension so the window content ends above the ad
            // area; it is 0 when ads are off.
            lp.bottomMargin = (int) getResources().getDimension(R.dimen.ad_size);
        } else {
            lp.bottomMargin = 0;
        }
        findViewById(R.id.allWindow).setLayoutParams(lp);
    }

    //Методы billingProcessor - начало
    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        //покупка рекламы
        if (productId.equals(getString(R.string.no_ads))) {
            // Only the no_ads product changes anything; other product ids are ignored.
            SetAdmob(false);
            TrackEvent("Button", "Click", "BuyedAd", 0);
        }
    }
    /**
     * Called when purchase history was restored and the list of all owned PRODUCT ID's
     * was loaded from Google Play
     */
    @Override
    public void onPurchaseHistoryRestored() {
        // Restored purchase history decides the ad state the same way onBillingInitialized does.
        if (billing.isPurchased(getString(R.string.no_ads))) {
            SetAdmob(false);
        } else {
            SetAdmob(true);
        }
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        // Every billing error gives the same toast; errorCode and error are not examined.
        showToast(getString(R.string.unable_buy_ad));
    }

    @Override
    public void onBillingInitialized() {
        Log.d(LOG_TAG, "Ad purchased: " + billing.isPurchased(getString(R.string.no_ads)));
        // Runs when billing is ready; until then admobLoader keeps the state it was created with.
        if (billing.isPurchased(getString(R.string.no_ads))) {
            SetAdmob(false);
        } else {
            SetAdmob(true);
        }
    }

    /**
     * Покупаем отключение рекламы
     */
    public void BuyAdRemove() {
        TrackEvent("Button", "Buy Ads", "Buy Ads", 0);
        // The outcome returns through onActivityResult, which hands it to billing first, and then
        // through onProductPurchased or onBillingError.
        if (billing != null) {
            billing.purchase(MainActivity.this, getString(R.string.no_ads));
        }
    }

    private void showToast(String message) {
        Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();
    }


    /**
     * Assigned in onCreate before the typeface loops read them.
     */
    private int[] texts;
    private int[] textsBold;

    /**
     * Отмечаем первое получение фокуса окном
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flag changes only on the first focus change; later calls leave it true.
        if (!inited) {
            inited = true;
        }
    }

    /**
     * Задаем стартовые размеры элементов
     */
    private void setStartSizes() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // All start-screen sizes below are fractions of these pixel dimensions.
        displayH = displayMetrics.heightPixels;
        displayW = displayMetrics.widthPixels;


        BitmapDrawable startgame = (BitmapDrawable) ContextCompat.getDrawable(this, R.drawable.btn_startgame);
        // Height over width of the button bitmap, e.g. a 400x200 bitmap gives 0.5.
        float ratio_startgame = (float) startgame.getBitmap().getHeight() / (float) startgame.getBitmap().getWidth();

        BitmapDrawable moregames = (BitmapDrawable) ContextCompat.getDrawable(this, R.drawable.btn_moregames);
        float ratio_moregames = (float) moregames.getBitmap().getHeight() / (float) moregames.getBitmap().getWidth();

        // Кнопки стартового экрана

        findViewById(R.id.btn_startgame).getLayoutParams().width = (int) (displayW * 0.4);
        // With displayW 1080 the start button is 432 px wide and, at ratio 0.5, 216 px high.
        findViewById(R.id.btn_startgame).getLayoutParams().height = (int) (displayW * 0.4 * ratio_startgame);

        findViewById(R.id.btn_moregames).getLayoutParams().width = (int) (displayW * 0.4);
        // Width uses 0.4 of the screen but height 0.35, e.g. displayW 1080 and ratio 0.5 give 432
        // by 189 px.
        findViewById(R.id.btn_moregames).getLayoutParams().height = (int) (displayW * 0.35 * ratio_moregames);

        RelativeLayout.LayoutParams startgame_layout = ((RelativeLayout.LayoutParams) findViewById(R.id.splash_buttons).getLayoutParams());
        // The splash buttons start 60% of the way down the screen, e.g. 1152 px at displayH 1920.
        startgame_layout.topMargin = (int) (displayH * 0.6);
        findViewById(R.id.splash_buttons).setLayoutParams(startgame_layout);

        // Menu, gallery and preview panels each get 55% of the display height, e.g. 1056 px at
        // 1920.
        findViewById(R.id.menu).getLayoutParams().height = (int) (displayH * 0.55);
        findViewById(R.id.wallpapers).getLayoutParams().height = (int) (displayH * 0.55);
        findViewById(R.id.wallpaper).getLayoutParams().height = (int) (displayH * 0.55);
    }

    /**
     * Показ стартового экрана и отложенное появление его кнопок
     */
    private void setStartButtons() {
        // The splash shows at once; the start button fades in after 5000 ms and more-games after
        // 5300 ms, each over 300 ms. Every call creates new handlers whose runnables are never
        // removed, so each RestartGame schedules its own pair.
        splash_layout.setVisibility(View.VISIBLE);
        Handler startButtonHandler = new Handler();
        startButtonHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.btn_startgame).setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeIn).duration(300).playOn(findViewById(R.id.btn_startgame));
            }
        }, 5000);
        Handler moreGamesButtonHandler = new Handler();
        moreGamesButtonHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.btn_moregames).setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeIn).duration(300).playOn(findViewById(R.id.btn_moregames));
            }
        }, 5300);
    }

    /**
     * Установка обоев
     */

    class LoadingWallpaper extends AsyncTask<String, String, String> {
        /**
         * Перед началом
         */
        @Override
        protected void onPreExecute() {
            // Runs on the UI thread; the non-cancelable dialog stays until onPostExecute dismisses
            // it.
            installWall = new ProgressDialog(MainActivity.this);
            installWall.setCancelable(false);
            installWall.setMessage(getString(R.string.setwall));
            installWall.show();
        }

        /**
         * В фоновом потоке, установка
         */
        @Override
        protected String doInBackground(String... args) {
            // Runs on a worker thread and maps SetBackground's boolean to "finish" or null for
            // onPostExecute.
            return SetBackground(choosedWall) ? "finish" : null;
        }

        /**
         * После окончания
         **/
        @Override
        protected void onPostExecute(String result) {
            // The toast tells whether SetBackground set the wallpaper.
            installWall.dismiss();
            Toast.makeText(MainActivity.this, result != null ? R.string.wset : R.string.unable_set_wallpaper, Toast.LENGTH_LONG).show();
        }

    }

}
