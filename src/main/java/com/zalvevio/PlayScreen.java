/*
 * Runs the play screen: a layered space scene whose sizes come from the real screen metrics, touch
 * toys (a draggable rocket, a tappable alien, a moon that plays a five-tone sequence, a centre
 * that plays random radio clips), a music player with a fading media and lock menu, and a banner
 * slot that cycles between hidden and shown. onCreate builds the image views and the wake lock.
 * generarMainScreen must set main_screen before generarRecursos and the animation classes add
 * views or listeners to it. generarRecursos then wires the listeners and creates the players that
 * the lifecycle and touch handlers use. Music, effect and radio share the volume rule: music drops
 * to 0.3 while an effect or a clip plays and returns to 1 afterwards.
 */
package com.zalvevio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;
import com.millennialmedia.android.RequestListener;
import com.mopub.mobileads.MoPubConversionTracker;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements both banner listener interfaces so this one activity gets the MoPub callbacks and the
 * Millennial request callbacks; onBannerFailed moves from the first chain to the second, and
 * requestFailed to a static image.
 */
public class PlayScreen extends Activity implements MoPubView.BannerAdListener, RequestListener{
	/**
	 * Created in cargarBanner, loaded and added in addMoPubViews, destroyed in onDestroy.
	 */
	private MoPubView moPubView;
	/**
	 * Banner container, looked up again by id in each loader; the timer tasks toggle it between
	 * GONE and VISIBLE, and it is brought back to front whenever the alien view is re-added on top
	 * of main_screen.
	 */
	public FrameLayout framePubli;
	public RelativeLayout.LayoutParams layoutParamsPubli, layoutParamsFramePubli;
	public RelativeLayout main_screen;
	/**
	 * One star per tone of the moon sequence; each stays invisible until the effect player is
	 * prepared with the matching lastTone.
	 */
	public ImageView vistaImagenEstrella1, vistaImagenEstrella2, vistaImagenEstrella3, vistaImagenEstrella4, vistaImagenEstrella5;
    /**
     * Each of these gets a numeric string tag in onCreate, and addRuleAbove restacks main_screen's
     * children by those numbers.
     */
    public ImageView vistaImagenCapaFondo, vistaImagenCentroRotacion, vistaImagenCapaFrente, vistaImagenBRocket, vistaImagenOvni, vistaImagenDraggable;
    public LinearLayout linea_menu;
    private LinearLayout linea_menu_lock, linea_menu_media;
	int PICK_REQUEST_CODE = 0;
	/**
	 * Music player; its volume drops to 0.3 while bmpsfx or bmpRadio plays and is set back to 1
	 * when they end or the activity pauses.
	 */
	BabyMediaPlayer bmp;
	/**
	 * bmpsfx plays the moon's five tones one after another; bmpRadio is created on the first radio
	 * request and plays one random clip per tap.
	 */
	MediaPlayer bmpsfx, bmpRadio;
	/**
	 * Acquired in onResume and released in onPause, so it is held only while the activity is in
	 * the foreground.
	 */
	PowerManager.WakeLock wakeLock;
	public int iEvento;
	public createEvent ovniEvent;
	private AnimationDrawable rocketAnimation;
	public createSmallEvent earthRocketEvent;
	public View.OnTouchListener alienTouchListener;
	public createAnimation alienAnimation, moonAnimation;
	/**
	 * x_inicial and y_inicial hold the last raw touch point of a rocket drag, with -1 meaning no
	 * move has been seen since the last release. iAnterior/iResultado hold the alien's previous
	 * and new spot (1 to 4). lastTone is the tone now playing, from 1 to 5.
	 */
	private int x_inicial = -1,	y_inicial = -1, iAnterior = -1, iResultado = -1, lastTone = 1;
	private RelativeLayout.LayoutParams layoutParams;
	/**
	 * The *Running flags are set and cleared by the animation listeners, so the touch handlers
	 * know whether a fade is under way. A *DoNotHide flag tells the hold listener that the hold
	 * was cancelled by a touch and must start over instead of fading out.
	 */
	private boolean bAnimMediaShowRunning = false, bAnimMediaHideRunning = false, bAnimLockShowRunning = false, bAnimLockHideRunning = false,
					bLockDoNotHide = false, bMediaDoNotHide = false;
    private ToggleButton btnLock;
    private ImageButton btnPrev, btnPlayPause, btnNext;
    /**
     * Show animations are built once on the first screen tap and reused; hold and hide animations
     * are new objects each cycle, so the Aux fields always point at the latest hold for
     * resetMenuAnimation.
     */
    private AlphaAnimation animationMediaShow = null, animationMediaHide = null, animationLockShow = null, animationLockHide = null, animationLockAux = null, animationMediaAux = null;
    private Animation.AnimationListener listenerAnimLockHide = null, listenerAnimMediaHide = null, listenerAnimLockShow = null, listenerAnimMediaShow = null, listenerAnimLockAux = null, listenerAnimMediaAux = null;
	private List<String> listaCanciones = new ArrayList<String>();
	public View.OnClickListener moonClickListener;
	private SharedPreferences preferencias;
	/**
	 * pShow is the first showBanner task, scheduled once on tShow by addMoPubViews; later tasks
	 * are new objects created by the tasks themselves.
	 */
	private showBanner pShow = new showBanner();
	private hideBanner pHide = new hideBanner();
	/**
	 * Non-daemon timers; each task cancels its own timer and replaces the other one, because a
	 * cancelled java.util.Timer cannot take new tasks.
	 */
	private Timer tShow = new Timer(false);
	private Timer tHide = new Timer(false);
	/**
	 * Set by onBackPressed just before finish, so the onPause that follows skips stopping players
	 * that were already stopped, then clears the flag.
	 */
	private boolean bManualBack = false;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so the pair must stay balanced.
	 */
	private ScreenReceiver screenReceiver = new ScreenReceiver();
	public PreferenciasConfiguracion config;
	/**
	 * Same scheme as the alien spot: iRadio starts equal to iLastRadio (0), so the first draw
	 * always runs, and later draws repeat until the clip differs from the last one.
	 */
	int iLastRadio = 0, iRadio = 0;
	/**
	 * MILLS_TO_SHOW is the delay before the banner appears (time it stays hidden); MILLS_TO_HIDE
	 * is how long it stays visible.
	 */
	private final static int MILLS_TO_SHOW = 50000;
	private final static int MILLS_TO_HIDE = 10000;
	/**
	 * Banner size in dp; the code converts it to pixels with the screen density before building
	 * layout params.
	 */
	private final static int BANNER_AD_WIDTH = 320;
	private final static int BANNER_AD_HEIGHT = 50;
	/**
	 * Real pixel size on API 19 and above, which includes the area of the hidden system bars.
	 */
	public int windowwidth, windowheight;
	boolean bSfxPlaying = false, bRadioPlaying = false;
	/**
	 * Set in each onResume; onPause adds now minus this value to the stored usage time.
	 */
	public long mStartTime;
	/**
	 * ratioAumento scales the PERCENT constants. With ratio = width/height, a size of
	 * width*percent*ratioAumento/10000 works out to height*percent*1.7777/100, so sprites track
	 * the screen height. For 1920x1080 ratioAumento is 100; for 1024x768 it is about 133.
	 */
	public float ratioAumento = 0, incrementoTama = 0, ratio = 0, percentSize = 0;
	/**
	 * Width-to-height ratio of a 16:9 screen, the reference at which ratioAumento equals 100.
	 */
	public final float SCREEN_RATIO_17777 = 1.7777f;
	/**
	 * Percentages of screen width, applied before or after scaling by ratioAumento depending on
	 * the caller.
	 */
	public final float PERCENT_40 = 40, PERCENT_30 = 30, PERCENT_20 = 20, PERCENT_15 = 15, PERCENT_10 = 10;
	/**
	 * Result code set before finishing on an unlocked back press.
	 */
	public final int VUELTA = 10;
	/**
	 * Package name opened by the store link of the last-resort banner in requestFailed.
	 */
	private static final String APP_STRONGMAN =  "com.BlackCorner.esforzados";
	
	//=================================================== onCreate =========================================================
	@SuppressLint("NewApi")
	@Override
    public void onCreate(Bundle savedInstanceState) {
		logd("CICLO DE VIDA", "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_screen);
        //=========== cargo las preferencias ==========
        preferencias = getSharedPreferences("config", Context.MODE_PRIVATE);
    	// Wraps the "config" preferences; read for the event type, music options, music path and
    	// the accumulated usage time, and written on every pause.
    	config = new PreferenciasConfiguracion(preferencias);
    	// Android delivers the screen on/off broadcasts only to a receiver registered at run time.
    	IntentFilter filtroPantalla = new IntentFilter(Intent.ACTION_SCREEN_ON);
    	filtroPantalla.addAction(Intent.ACTION_SCREEN_OFF);
    	registerReceiver(screenReceiver, filtroPantalla);
    	
    	//======================= Inicio generar fondos de estrellas =========================
    	DisplayMetrics displaymetrics = new DisplayMetrics();
    	// getRealMetrics includes the navigation bar area, which matches the immersive flags set
    	// at the end of onCreate so backgrounds cover the whole display; older versions fall back
    	// to the usable area.
    	if (android.os.Build.VERSION.SDK_INT >= 19) // Permiso de adaptación Android 4.4 KitKat
        	getWindowManager().getDefaultDisplay().getRealMetrics(displaymetrics);
    	else
        	getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        windowwidth = displaymetrics.widthPixels;
        windowheight = displaymetrics.heightPixels;
        
        // Background layer fills the parent and is stretched by FIT_XY to the exact size Picasso
        // resizes it to.
        vistaImagenCapaFondo = new ImageView(this);
        vistaImagenCapaFondo.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        vistaImagenCapaFondo.setScaleType(ImageView.ScaleType.FIT_XY);
        vistaImagenEstrella1 = new ImageView(this);
        vistaImagenEstrella2 = new ImageView(this);
        vistaImagenEstrella3 = new ImageView(this);
        vistaImagenEstrella4 = new ImageView(this);
        vistaImagenEstrella5 = new ImageView(this);
        // Stars start hidden; the effect player's prepared listener positions one and shows it per
        // tone.
        vistaImagenEstrella1.setVisibility(View.INVISIBLE);
        vistaImagenEstrella2.setVisibility(View.INVISIBLE);
        vistaImagenEstrella3.setVisibility(View.INVISIBLE);
        vistaImagenEstrella4.setVisibility(View.INVISIBLE);
        vistaImagenEstrella5.setVisibility(View.INVISIBLE);
        vistaImagenEstrella1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        vistaImagenEstrella1.setScaleType(ImageView.ScaleType.FIT_XY);
        vistaImagenEstrella2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        vistaImagenEstrella2.setScaleType(ImageView.ScaleType.FIT_XY);
        vistaImagenEstrella3.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        vistaImagenEstrella3.setScaleType(ImageView.ScaleType.FIT_XY);
        vistaImagenEstrella4.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        vistaImagenEstrella4.setScaleType(ImageView.ScaleType.FIT_XY);
        vistaImagenEstrella5.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        vistaImagenEstrella5.setScaleType(ImageView.ScaleType.FIT_XY);
        
        // Parte de frente de luna
        vistaImagenCapaFrente = new ImageView(this);
        vistaImagenCapaFrente.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        vistaImagenCapaFrente.setScaleType(ImageView.ScaleType.FIT_XY);
        
        // Creo icono Draggable
        vistaImagenDraggable = new ImageView(this); 
        vistaImagenOvni = new ImageView(this);
        vistaImagenOvni.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        
        // Proporción uniforme para el aumento                  
        ratio = (float) windowwidth/windowheight;
	    // Worked example: 1080x2340 portrait gives ratio 0.4615 and ratioAumento about 385, so a
	    // 20% sprite becomes 1080*0.77 ≈ 832 px, the same as 2340*0.2*1.7777.
	    ratioAumento = (SCREEN_RATIO_17777*100) / ratio;
	        
        // Modifico el porcentaje a partir de la relación con un 20% (rocket)
        percentSize = (PERCENT_20*ratioAumento)/100;
        // Rocket is square and sized from the width. At 1920x1080 percentSize stays 20, giving
        // 384x384 px.
        vistaImagenDraggable.setLayoutParams(new ViewGroup.LayoutParams(Math.round(windowwidth * (percentSize/100)), Math.round(windowwidth * (percentSize/100))));
        vistaImagenDraggable.setScaleType(ImageView.ScaleType.FIT_XY);
        
        Picasso.with(this).load(R.drawable.fondo_estrellas).resize(windowwidth,windowheight).into(vistaImagenCapaFondo);
        // Stars are 2.93% of the width; at 1920 that is 1920*0.0293 = 56.256, rounded to 56 px.
        int tamEstrellas = Math.round(windowwidth * 0.0293f);
        Picasso.with(this).load(R.drawable.estrella_1).resize(tamEstrellas,tamEstrellas).into(vistaImagenEstrella1);
        Picasso.with(this).load(R.drawable.estrella_2).resize(tamEstrellas,tamEstrellas).into(vistaImagenEstrella2);
        Picasso.with(this).load(R.drawable.estrella_3).resize(tamEstrellas,tamEstrellas).into(vistaImagenEstrella3);
        Picasso.with(this).load(R.drawable.estrella_4).resize(tamEstrellas,tamEstrellas).into(vistaImagenEstrella4);
        Picasso.with(this).load(R.drawable.estrella_5).resize(tamEstrellas,tamEstrellas).into(vistaImagenEstrella5);
        Picasso.with(this).load(R.drawable.pantalla_luna2).resize(windowwidth,windowheight).into(vistaImagenCapaFrente);
        
        // Must run before the next Picasso load, which uses iEvento as its drawable id.
        leerEvento();
		
        // Modifico el porcentaje a partir de la relación con un 30% (evento)
        percentSize = (PERCENT_30*ratioAumento)/100; 
        // Event sprite at 30% scaled; at 1920x1080 that is 576 px square.
        Picasso.with(this).load(iEvento).resize(Math.round(windowwidth * (percentSize/100)), Math.round(windowwidth * (percentSize/100))).into(vistaImagenOvni);

        vistaImagenBRocket = new ImageView(this);
        vistaImagenCentroRotacion = new ImageView(this);
        
        //asignamos un identificador 'tag' a las imagenes
        vistaImagenCapaFondo.setTag("1");
        // addRuleAbove stops only after it has matched as many tags as main_screen has children,
        // counting up from one tag number, so the children's tags must run through consecutive
        // numbers.
        vistaImagenEstrella1.setTag("2");
        vistaImagenEstrella2.setTag("3");
        vistaImagenEstrella3.setTag("4");
        vistaImagenEstrella4.setTag("5");
        vistaImagenEstrella5.setTag("6");
        vistaImagenCentroRotacion.setTag("8");
        vistaImagenBRocket.setTag("9");
        vistaImagenOvni.setTag("10");
        vistaImagenCapaFrente.setTag("11");
        vistaImagenDraggable.setTag("13");
        //======================= Fin generar fondos de estrellas =========================
        
        new GetTask(this, "WTF").execute();
		
        // The lock is created here but taken only in onResume and given back in onPause.
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Keeps the screen on and bright while the activity runs: onResume acquires it.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Lock");
		// Este fragmento oculta las barras de menú inferior y la barra de estado en +4.4
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			  // IMMERSIVE_STICKY lets a swipe show the bars for a moment and then hides them
			  // again, without ending the full-screen layout.
			  View decorView = getWindow().getDecorView();
              decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                              View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN |
                                              View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
			}
	}
	//=================================================== onCreate =========================================================
	
	@SuppressLint("NewApi")
	public void createDraggableElement(final ImageView recursoView, int recursoId, float percentSize, View.OnTouchListener miTouchListener) {
		// The rocket's size comes from the layout params set in onCreate; this only hooks up the
		// drag listener, moves the view to the origin and sets the animation list as background,
		// which the listener later reads as an AnimationDrawable.
		vistaImagenDraggable.setOnTouchListener(miTouchListener);
		// setX and setY exist only from API 11.
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			vistaImagenDraggable.setX(0);
			vistaImagenDraggable.setY(0);
		}
		vistaImagenDraggable.setBackgroundResource(recursoId);
	}
	
	/**
	 * Called from the menu buttons' touch handlers. While a hold is running and no fade is, it
	 * marks the hold as interrupted and cancels it; cancel runs the hold listener's
	 * onAnimationEnd, which sees the flag and starts a new 3-second hold. Each touch on the menu
	 * therefore keeps it visible longer. During a fade, or before the first hold, it does nothing.
	 */
	public void resetMenuAnimation() {
    	if (animationLockAux != null && !bAnimLockShowRunning && !bAnimLockHideRunning) {
    		bLockDoNotHide = true;
    		animationLockAux.cancel();
    		animationLockAux.reset();   
    	}
    	if (animationMediaAux != null && !bAnimMediaShowRunning && !bAnimMediaHideRunning) {
    		bMediaDoNotHide = true;
    		animationMediaAux.cancel();
    		animationMediaAux.reset();
    	}
    }
    
    /**
     * leerCBMyMusic false plays the default tracks, true plays songs from the saved path; either
     * way leerCBRandom chooses the order. A player in the wrong state shows a short toast instead
     * of crashing.
     */
    public void playMusic() {
		if (!config.leerCBMyMusic()) {
			logd("BABYCRAFT", "Play Default");
			bmp.playDefault(config.leerCBRandom());
		} else {
			try {
				logd("BABYCRAFT", "Play My Music");
				bmp.playSong(config.leerCBRandom());
			} catch (IllegalStateException e) {
				Toast.makeText(this, "Error al reproducir", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
	}
	
    @Override
	public void onBackPressed () {
		// While the lock toggle is checked, back does nothing and the activity stays open.
		logd("CICLO DE VIDA","Paso por onBackPressed y btnLock es: "+ btnLock.isChecked());
		if (!btnLock.isChecked()) {
			// Music is stopped and released only if it is playing; a paused player is left for
			// onDestroy to release.
			if ((bmp != null) && bmp.isPlaying()) {
				bmp.stopSong();
	    		bmp.release();
			}
			// bSfxPlaying covers the gap between tones, when bmpsfx is being prepared and
			// isPlaying is false.
			if (((bmpsfx != null) && bmpsfx.isPlaying()) || bSfxPlaying) {
				bmpsfx.stop();
				bmpsfx.reset();
			}
			if (((bmpRadio != null) && bmpRadio.isPlaying()) || bRadioPlaying) {
				bmpRadio.stop();
			}
    		// Set before finish so the onPause that follows skips the stop logic that already ran
    		// here.
    		bManualBack = true;
    		setResult(VUELTA);
    		finish();
		}
	}
    
    @Override
    public void onPause ()
    {
    	// Pausing the activity ends any effect or radio clip, but the music is only paused and
    	// keeps its track.
    	logd("CICLO DE VIDA","onPause");
    	// After a manual back the players are already stopped, so only the flag is cleared.
    	// Otherwise the music pauses, the effect and radio players stop as if their sound had
    	// ended (music back at full volume, no star lit), and their flags are cleared, so the
    	// moon's tones start over from the first.
    	if (!bManualBack) {
    		if ((bmp != null) && bmp.isPlaying()) {
    				bmp.pause();
    		}
    		if (((bmpsfx != null) && bmpsfx.isPlaying()) || bSfxPlaying) {
    				bmpsfx.stop();
    				bmpsfx.reset();
    				// bmp must already exist, which holds once generarRecursos has run, since the
    				// effect flag is set only by the moon listener created there.
    				bmp.setVolume(1f, 1f);
    				for (View estrella : new View[] {vistaImagenEstrella1, vistaImagenEstrella2, vistaImagenEstrella3, vistaImagenEstrella4, vistaImagenEstrella5})
    					estrella.setVisibility(View.INVISIBLE);
    		}
    		if (((bmpRadio != null) && bmpRadio.isPlaying()) || bRadioPlaying) {
				bmpRadio.stop();
				bmpRadio.reset();
				bmp.setVolume(1f, 1f);
			}
    		bRadioPlaying = false;
    		bSfxPlaying = false;
    		lastTone = 1;
    		
    	} else {
    		bManualBack = false;
    	}
    	// Adds this foreground stretch to the stored total; for example start 10 000 and now 70
    	// 000 adds 60 000 ms.
    	config.guardarTiempoUso(config.leerTiempoUso() + (System.currentTimeMillis() - mStartTime));
    	super.onPause();
    	// Released after super.onPause and paired with the acquire in onResume.
    	this.wakeLock.release();
    }
    
    @Override
    protected void onResume() {
    	logd("CICLO DE VIDA","onResume");
        super.onResume();
        // Taken on each resume; the lock must be released before it is taken again, which onPause
        // does.
        this.wakeLock.acquire();
        // The time used counts again from here, so the next pause adds only this stretch.
        mStartTime = System.currentTimeMillis();
    }
    
 	@Override
 	protected void onDestroy() {
 		// Timers are cancelled so no pending task touches framePubli after the activity is gone.
 		if (moPubView != null) moPubView.destroy();
 		tShow.cancel();
 		tHide.cancel();
 		if (bmp != null) bmp.release();
 		if (bmpsfx != null) bmpsfx.release();
 		if (bmpRadio != null) bmpRadio.release();
 		// Must match the registerReceiver in onCreate, or the receiver would be left registered
 		// past the activity.
 		unregisterReceiver(screenReceiver);
 		logd("CICLO DE VIDA","onDestroy");
 		super.onDestroy();
 	}
 	
    @Override
	protected void onStop() {
    	logd("CICLO DE VIDA","onStop");
		super.onStop();
	}
    
    @Override
	protected void onStart() {
    	logd("CICLO DE VIDA","onStart");
		super.onStart();
	}
    
    @Override
    protected void onRestart() {
    	logd("CICLO DE VIDA","onRestart");
		super.onRestart();
	}
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	logd("CICLO DE VIDA","onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
	}
	
    //******* Cargar Banner publicitario **********
	public class hideBanner extends TimerTask {
	    /**
	     * Runs on a timer thread, so the visibility change is posted to the UI thread. Each run
	     * schedules the opposite task on a new timer in its field, so the banner stays hidden for
	     * MILLS_TO_SHOW (50 s), then shows for MILLS_TO_HIDE (10 s), repeating until onDestroy
	     * cancels both timers.
	     */
	    @Override public void run() {
	        // The UI change is posted because TimerTask.run is on the timer's thread, and views
	        // may be changed only on the UI thread.
	        runOnUiThread(new Runnable() {
		    	public void run() {
		    		framePubli.setVisibility(View.GONE);
		        }
		    });
	        tHide.cancel();
			tHide.purge();
			tShow = new Timer(false);
			tShow.schedule(new showBanner(), MILLS_TO_SHOW);
	    }
	}

	/**
	 * Mirror of hideBanner: shows the frame, cancels its own timer and schedules the hide task on
	 * a new tHide after MILLS_TO_HIDE.
	 */
	public class showBanner extends TimerTask {
	    @Override public void run() {
	        runOnUiThread(new Runnable() {
		    	public void run() {
		    		framePubli.setVisibility(View.VISIBLE);
		        }
		    });
	        // tShow cannot be reused once cancelled, so the hide task gets a new Timer, and
	        // hideBanner later replaces tShow the same way.
	        tShow.cancel();
			tShow.purge();
			tHide = new Timer(false);
			tHide.schedule(new hideBanner(), MILLS_TO_HIDE);
	    }
	}
	
	/**
	 * Prepares the MoPub view and bottom-centred params but adds nothing; addMoPubViews loads the
	 * ad and adds it, so this must run first.
	 */
	public void cargarBanner() {
		// On a reload, views in the old frame are cleared before the field is looked up again.
		if (framePubli != null) framePubli.removeAllViews();
		framePubli = (FrameLayout)findViewById(R.id.framePubli_Play);
		layoutParamsFramePubli = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsFramePubli.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParamsFramePubli.addRule(RelativeLayout.CENTER_HORIZONTAL);
		framePubli.setLayoutParams(layoutParamsFramePubli);
		// Primero cargamos el PUBLI de MoPub
		moPubView = new MoPubView(this);
		MoPubConversionTracker tracker = new MoPubConversionTracker();
		tracker.reportAppOpen(this);
		
		moPubView.setAdUnitId("YOUR_MOPUB_AD_UNIT_ID");
		
		// dp to px: at density 3.0, 320x50 dp becomes 960x150 px.
		int layoutWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BANNER_AD_WIDTH, getResources().getDisplayMetrics());
		int layoutHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BANNER_AD_HEIGHT, getResources().getDisplayMetrics());
		logd("TAMAÑO", "layoutWidth: " + layoutWidth +" layoutHeight: " + layoutHeight);
		layoutParamsPubli = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
		layoutParamsPubli.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParamsPubli.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		// The frame stays hidden until the first showBanner task runs.
		framePubli.setVisibility(View.GONE);
	}
		
	public void onBannerClicked(MoPubView banner) {
		logd("BABYCRAFT", "MoPub Banner Clicked");
	}
	
	public void onBannerCollapsed(MoPubView banner) {
		logd("BABYCRAFT", "MoPub Banner Collapsed");
	}
	
	public void onBannerExpanded(MoPubView banner) {
		logd("BABYCRAFT", "MoPub Banner Expanded");
	}
	
	/**
	 * A failed MoPub banner passes to the Millennial chain instead of leaving the slot empty.
	 */
	public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
		logd("BABYCRAFT", "MoPub Banner Failed (cargo millennial): " + errorCode);
		testMillennial();
	}
	
	public void onBannerLoaded(MoPubView banner) {
		logd("BABYCRAFT", "MoPub Banner Loaded");
	}
	
	/**
	 * Builds and requests a Millennial banner inside framePubli; its failure is handled in
	 * requestFailed, which replaces the slot with a local image.
	 */
	public void testMillennial() {
		// Si tenemos un fallo en MoPub probamos con millennial
		int placementWidth = BANNER_AD_WIDTH;
		int placementHeight = BANNER_AD_HEIGHT;
		framePubli = (FrameLayout)findViewById(R.id.framePubli_Play);
		MMSDK.initialize(this);
        MMAdView adView = new MMAdView(this);
        adView.setListener(this);
        adView.setApid("YOUR_MILLENNIAL_APID");
        MMRequest request = new MMRequest();
        request.setGender("other");
        adView.setMMRequest(request);
        adView.setId(MMSDK.getDefaultAdId());
        // The ad view takes its size in dp as given; the layout params below need pixels, hence
        // the conversion afterwards.
        adView.setWidth(placementWidth);
        adView.setHeight(placementHeight);
        placementWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, placementWidth, getResources().getDisplayMetrics());
		placementHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, placementHeight, getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(placementWidth, placementHeight); 
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL); 
        adView.setLayoutParams(layoutParams); 
        framePubli.addView(adView);
		adView.getAd();  
	}
	
	public void MMAdOverlayClosed(MMAd ad) {
		logd("BABYCRAFT", "Millennial Banner Overlay Closed");
	}
	
	public void MMAdOverlayLaunched(MMAd ad) {
		logd("BABYCRAFT", "Millennial Banner Overlay Launched");
	}
	
	public void MMAdRequestIsCaching(MMAd ad) {
		logd("BABYCRAFT", "Millennial Banner Request caching");
	}
	
	public void onSingleTap(MMAd ad) {	
		logd("BABYCRAFT", "Millennial Banner Single Tap");
	}
	
	public void requestCompleted(MMAd ad) {
		logd("BABYCRAFT", "Millennial Banner Request Completed");
	}
	
	/**
	 * Last fallback after both networks fail: the frame gets a local image whose click opens the
	 * store page of APP_STRONGMAN.
	 */
	public void requestFailed(MMAd ad, MMException exception) {
		logd("BABYCRAFT", "Millennial Banner failed: " + exception);
		// Por ultimo pongo imagen de strongman
		framePubli.removeAllViews();
		framePubli = (FrameLayout)findViewById(R.id.framePubli_Play);
		framePubli.setBackgroundResource(R.drawable.strongman_banner);
		framePubli.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				logd("BABYCRAFT","Click banner strongman");
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+APP_STRONGMAN)));
			}
		});
		
	}
	
	// Logging deshabilitado
	public void logd(String TAG, String MSG) {
	}
	
	/**
	 * Keeps the latest screen on/off state in a static flag, which is shared by every instance and
	 * starts as true.
	 */
	public static class ScreenReceiver extends BroadcastReceiver {
	    public static boolean wasScreenOn = true;

	    @Override
	    public void onReceive(Context context, Intent intent) {
	        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
	        	wasScreenOn = false;
	        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
	        	wasScreenOn = true;
	        }
	    }

	}
	
	/**
	 * Maps the stored event number to a drawable: 1 or any unknown value gives the astronaut, 2
	 * and 3 give the two flyers. ufo_rocket_one is never chosen here; it is reached only by the
	 * alternation in createEvent.startEventMovement.
	 */
	public void leerEvento() {
		switch(config.leerEvento()) {
			case 1:	iEvento = R.drawable.astronauta_transparente; break;
			case 2:	iEvento = R.drawable.ufo_rocket_two; break; 
			case 3:	iEvento = R.drawable.ovni2; break;
			default: iEvento = R.drawable.astronauta_transparente; break;
		}
	}
	
	/**
	 * Must be called before anything that adds views to main_screen or sets its listeners,
	 * including generarRecursos and the animation classes.
	 */
	public void generarMainScreen() {
		main_screen = (RelativeLayout) findViewById(R.id.main_screen);
	}
	
	//======================= Inicio Generar Animaciones ==========================
	private void checkIfAnimationDone(AnimationDrawable anim){
		// Polls every 300 ms on this thread's Handler until the hide animation shows its last
		// frame, then moves the alien to a new spot and plays the appear animation. Otherwise it
		// schedules itself again.
		final AnimationDrawable frames = anim;
		final int timeBetweenChecks = 300;
	     
		final Handler h = new Handler();
		h.postDelayed(new Runnable(){
			public void run(){
				if(frames.getCurrent() == frames.getFrame(frames.getNumberOfFrames() - 1)){
					int min = 1, max = 4;
					Random r = new Random();
					
					// iResultado always equals iAnterior on entry, so at least one draw from 1 to
					// 4 happens, repeated until the spot differs from the last.
					while (iResultado==iAnterior) {
						iResultado = r.nextInt(max-min+1)+min;
					}
					iAnterior = iResultado;
							
					// Remove last animation
					main_screen.removeView(alienAnimation.vistaImagenAnimation);
					// Load new animation
					alienAnimation.vistaImagenAnimation.setBackgroundResource(R.anim.alien_animation);
					alienAnimation.imageAnimation = (AnimationDrawable) alienAnimation.vistaImagenAnimation.getBackground();
					RelativeLayout.LayoutParams paramCambio;
					
					switch (iResultado) {
					        // Spot 1 at 1920x1080: left (int)(172.8) = 172, top (int)(689.04) =
					        // 689, size round(1920*10*100/10000) = 192 px.
					        case 1:		paramCambio = (RelativeLayout.LayoutParams) alienAnimation.vistaImagenAnimation.getLayoutParams();
					        			paramCambio.leftMargin = (int)(windowwidth * 0.090f);
					        			paramCambio.topMargin = (int)(windowheight * 0.638f);
					        			paramCambio.width = Math.round(windowwidth * ((PERCENT_10*ratioAumento)/100/100));
					        			paramCambio.height = Math.round(windowwidth * ((PERCENT_10*ratioAumento)/100/100));
					        			alienAnimation.vistaImagenAnimation.setLayoutParams(paramCambio); break;
					        case 2:		paramCambio = (RelativeLayout.LayoutParams) alienAnimation.vistaImagenAnimation.getLayoutParams();
				        				paramCambio.leftMargin = (int)(windowwidth * 0.252f);
				        				paramCambio.topMargin = (int)(windowheight * 0.724f);
										paramCambio.width = Math.round(windowwidth * ((PERCENT_15*ratioAumento)/100/100));
										paramCambio.height = Math.round(windowwidth * ((PERCENT_15*ratioAumento)/100/100));
										alienAnimation.vistaImagenAnimation.setLayoutParams(paramCambio); break;
							case 3:		paramCambio = (RelativeLayout.LayoutParams) alienAnimation.vistaImagenAnimation.getLayoutParams();
										paramCambio.leftMargin = (int)(windowwidth * 0.377f);
										paramCambio.topMargin = (int)(windowheight * 0.591f);
										paramCambio.width = Math.round(windowwidth * ((PERCENT_10*ratioAumento)/100/100));
										paramCambio.height = Math.round(windowwidth * ((PERCENT_10*ratioAumento)/100/100));
										alienAnimation.vistaImagenAnimation.setLayoutParams(paramCambio); break;
							case 4: 	paramCambio = (RelativeLayout.LayoutParams) alienAnimation.vistaImagenAnimation.getLayoutParams();
										paramCambio.leftMargin = (int)(windowwidth * 0.639f);
										paramCambio.topMargin = (int)(windowheight * 0.599f);
										paramCambio.width = Math.round(windowwidth * ((PERCENT_15*ratioAumento)/100/100));
										paramCambio.height = Math.round(windowwidth * ((PERCENT_15*ratioAumento)/100/100));
										alienAnimation.vistaImagenAnimation.setLayoutParams(paramCambio); break;
					}
					addViews(alienAnimation.vistaImagenAnimation);
					
					main_screen.bringChildToFront(framePubli);
					main_screen.requestLayout();
					alienAnimation.startAnimation();
				}
				else{
					checkIfAnimationDone(frames);
				}
			}
		}, timeBetweenChecks);
	}
	
	/**
	 * Starts a random radio clip only when neither a clip nor the tone sequence is playing, so at
	 * most one effect sounds at a time.
	 */
	public void setBmpRadio() {
		logd("BABYCRAFT","setBmpRadio: bRadioPlaying es " + bRadioPlaying);
		logd("BABYCRAFT","setBmpRadio: bSfxPlaying es " + bSfxPlaying);
		if (!bRadioPlaying && !bSfxPlaying) {
			if (bmpRadio == null) {
				bmpRadio = new MediaPlayer(); 
			
				// Listener set once when the player is first created; it resets the player to
				// idle, so the next tap can give it a new data source.
				bmpRadio.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
					public void onCompletion(MediaPlayer mp) {
						mp.stop();
						mp.reset();
						bmp.setVolume(1f, 1f);
						bRadioPlaying = false;
						logd("BABYCRAFT","Fin de bmpRadio, pongo bRadioPlaying a " + bRadioPlaying);
					}
				});
			}

			bmp.setVolume(0.3f, 0.3f);
		
		
			int min = 1, max = 4;
			bRadioPlaying = true;
			String sRadio = "";
			Random r = new Random();
			while (iRadio==iLastRadio) {
				iRadio = r.nextInt(max-min+1)+min;
			}
			iLastRadio = iRadio;
			
			switch (iRadio) {
				case 1:	sRadio = "sfx/radio1.mp3"; break;
				case 2:	sRadio = "sfx/radio2.mp3"; break;
				case 3:	sRadio = "sfx/radio3.mp3"; break;
				case 4:	sRadio = "sfx/radio4.mp3"; break;
			}
		    
		    try {
				// openFd works only for assets stored uncompressed; the offset and length mark the
				// clip inside the package file.
				AssetFileDescriptor afd = getAssets().openFd(sRadio);
		    	bmpRadio.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
		    	afd.close();
		    	bmpRadio.setLooping(false);
				bmpRadio.prepare();
				bmpRadio.start();
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Builds the interactive layer once main_screen exists. It sets up the event sprite's path,
	 * the alien and rocket touch handling, the menu buttons and their fade chain, the screen tap
	 * that shows the menu, the moon's tone sequence, and the music and effect players. The
	 * listeners read one another through fields at run time, so they must all be set before the
	 * first tap.
	 */
	public void generarRecursos() {
		linea_menu = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.lineamenu_vertical, null);
		linea_menu.setTag("15");
		leerEvento();

		// Event sized at 20% of width, not scaled, with random paths. createImageView hides the
		// sprite and computes its first path.
		this.ovniEvent = new createEvent(PERCENT_20, true);
		this.ovniEvent.createImageView(0,0,0,0,vistaImagenOvni);

		// The alien reacts only while its appear animation is on frame index 4. It then plays the
		// hide animation and starts polling for its end, which moves it elsewhere. Returning true
		// consumes every event.
		alienTouchListener = new View.OnTouchListener() {
				public boolean onTouch(View view, MotionEvent event) {
					switch (event.getActionMasked()) {
					    case MotionEvent.ACTION_DOWN:
						    if (alienAnimation.checkAnimation("alien")) {
								main_screen.removeView(alienAnimation.vistaImagenAnimation);
								alienAnimation.vistaImagenAnimation.setBackgroundResource(R.anim.alien_animation_hide);
								alienAnimation.imageAnimation = (AnimationDrawable) alienAnimation.vistaImagenAnimation.getBackground();
								addViews(alienAnimation.vistaImagenAnimation);
								main_screen.bringChildToFront(framePubli);
								main_screen.requestLayout();
								alienAnimation.startAnimation();
								checkIfAnimationDone(alienAnimation.imageAnimation);
						    }
						    break;
					}
					return true;
				}
			};
			
			// Drags the rocket by raw screen coordinates, adding each move's delta to its margins
			// and clamping it inside the window; it animates while held and returns to frame 0 on
			// release.
			View.OnTouchListener rocketTouchListener = new View.OnTouchListener() {
				public boolean onTouch(View view, MotionEvent event) {
					layoutParams = (RelativeLayout.LayoutParams) vistaImagenDraggable.getLayoutParams();
					switch (event.getActionMasked()) {
					    case MotionEvent.ACTION_DOWN:
						    logd("BABYCRAFT", "Touch draggable DOWN. vistaImagenDraggable background: " + vistaImagenDraggable.getBackground());
						    rocketAnimation = (AnimationDrawable) vistaImagenDraggable.getBackground();
						    vistaImagenDraggable.post(new Runnable() {
								public void run() {
									// Started from a posted Runnable rather than during the touch
									// itself; the null check covers a background that is not an
									// animation list.
									if (rocketAnimation != null) rocketAnimation.start();
								}
							});
							break;
						case MotionEvent.ACTION_UP:
							logd("BABYCRAFT", "Touch draggable UP");
							if (rocketAnimation != null) rocketAnimation.stop();
							rocketAnimation.selectDrawable(0);
							x_inicial = -1;
							y_inicial = -1;
							break;
						case MotionEvent.ACTION_MOVE:
							int x_final = (int) event.getRawX();
							int	y_final = (int) event.getRawY();
							
							if (x_final > windowwidth) x_final = windowwidth;
							if (y_final > windowheight) y_final = windowheight;
								
							// The first move after a release only records the start point, so it
							// moves the rocket by zero.
							if(x_inicial == -1 && y_inicial == -1) {
								x_inicial = x_final;
								y_inicial = y_final;
							}
							
							// Example: leftMargin 100, last x 500, new x 530 gives desired_x 130.
							int desired_x = layoutParams.leftMargin + (x_final - x_inicial);
							int	desired_y = layoutParams.topMargin + (y_final - y_inicial);
							
							if (desired_x < 0) {
								desired_x = 0;
							}
							
							if (desired_y < 0) {
								desired_y = 0;
							}
							
							// Keeps the whole rocket on screen: at width 1920 and a 384 px rocket,
							// leftMargin is at most 1536.
							if (desired_x > windowwidth - vistaImagenDraggable.getWidth()) {
								desired_x =  windowwidth - vistaImagenDraggable.getWidth();
							}

							if (desired_y > windowheight - vistaImagenDraggable.getHeight()) {
								desired_y =  windowheight - vistaImagenDraggable.getHeight();
							}

							layoutParams.leftMargin = desired_x;
							layoutParams.topMargin = desired_y;
							vistaImagenDraggable.setLayoutParams(layoutParams);
							x_inicial = x_final;
							y_inicial = y_final;
							break;
					}
					return true;
				}
			};
			incrementoTama = (ratioAumento*PERCENT_20)/100;
			createDraggableElement(vistaImagenDraggable, R.anim.rocket_animation, incrementoTama, rocketTouchListener);
			
			View view=null, view2=null;
			
            // Finds the media row, its three buttons and the lock toggle by id inside the inflated
            // menu; the layout must contain all of them, since they are used without null checks
            // below.
            for (int i = 0; i < linea_menu.getChildCount(); i++) {
                view = linea_menu.getChildAt(i);
                if (view.getId() == R.id.lineamenu_media) {
					linea_menu_media = (LinearLayout)view;
					for (int i2 = 0; i2 < linea_menu_media.getChildCount(); i2++) {
						view2 = linea_menu_media.getChildAt(i2);	
						if (view2.getId() == R.id.Button_lmm1) {
							btnPrev = (ImageButton)view2;
						} else if (view2.getId() == R.id.Button_lmm2) {
							btnPlayPause = (ImageButton)view2;
						} else if (view2.getId() == R.id.Button_lmm3) {
							btnNext = (ImageButton)view2;
						}
					}	
                } else if (view.getId() == R.id.lineamenu_lock) {
					linea_menu_lock = (LinearLayout)view;
					for (int i2 = 0; i2 < linea_menu_lock.getChildCount(); i2++) {
						view2 = linea_menu_lock.getChildAt(i2);	
						if (view2.getId() == R.id.toggleButton_lml1) {
							btnLock = (ToggleButton)view2;
						}
					}	
                }
            }
            
            // Returning false lets the toggle still handle the tap; the touch only extends the
            // menu's hold.
            btnLock.setOnTouchListener(new View.OnTouchListener() {
    			public boolean onTouch(View v, MotionEvent event) {
    				resetMenuAnimation();
    				return false;
    			}
    		});
            
            btnPrev.setOnTouchListener(new View.OnTouchListener() {
    			public boolean onTouch(View v, MotionEvent event) {
    				switch (event.getActionMasked()) {
					    case MotionEvent.ACTION_DOWN:
					    	// Previous and next act on ACTION_DOWN and only while music is
					    	// playing; a paused player ignores them.
					    	if (bmp.isPlaying()) bmp.previousSong(config.leerCBRandom());
							break;
					}		
    				resetMenuAnimation();
    				return false;
    			}
    		});
            
            btnPlayPause.setOnTouchListener(new View.OnTouchListener() {
    			public boolean onTouch(View v, MotionEvent event) {
    				resetMenuAnimation();
    				return false;
    			}
    		});
            // The icon shows the action the next tap will take: play while paused, pause while
            // playing.
            btnPlayPause.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (bmp != null) {
						if (bmp.isPlaying()) {
							logd("DIRECTORIOS","Pauso Reproducción");
							bmp.pause();
						    btnPlayPause.setImageResource(R.drawable.play_icon_white);
						} else {
							logd("DIRECTORIOS","Reanudo Reproducción");
							bmp.start();
						    btnPlayPause.setImageResource(R.drawable.pause_icon_white);
						}
					}
				}
			});
            
            btnNext.setOnTouchListener(new View.OnTouchListener() {
    			public boolean onTouch(View v, MotionEvent event) {
    				switch (event.getActionMasked()) {
					    case MotionEvent.ACTION_DOWN:
					    	if (bmp.isPlaying()) bmp.nextSong(config.leerCBRandom());
							break;
					}				
    				resetMenuAnimation();
    				return false;
    			}
    		});
		
			// Runs at the end of each 3-second lock hold. Normally it starts the fade-out, which
			// waits 2 s and then lasts 2 s. After a touch it restarts the hold instead. A tap
			// therefore keeps the lock visible for about 2 + 3 + 2 + 2 = 9 s.
			listenerAnimLockAux = new Animation.AnimationListener() {
		   	    public void onAnimationStart(Animation animation) {
		   	    	
		        }
		   	    public void onAnimationRepeat(Animation animation) {
		   	    	
		        }
		   	    public void onAnimationEnd(Animation animation) {
		   	    	if (!bLockDoNotHide) {
		   	    		animationLockHide = new AlphaAnimation(1.0f, 0.0f);
		   	    		animationLockHide.setDuration(2000);
		   	    		animationLockHide.setFillAfter(true); // Cuando quiero seguir conservando la posicion
		   	    		animationLockHide.setStartOffset(2000);
		   	    		animationLockHide.setAnimationListener(listenerAnimLockHide);
		   	    		linea_menu_lock.startAnimation(animationLockHide);
		   	    	} else {
		   	    		bLockDoNotHide = false;
		   	    		// A new hold: cancel() leaves the cancelled one ended once this returns.
		   	    		listenerAnimLockShow.onAnimationEnd(animation);
		   	    	}
		   	    }
		    };
		    
		    // Same hold-then-fade logic for the media row, with bMediaDoNotHide as its interrupt
		    // flag.
		    listenerAnimMediaAux = new Animation.AnimationListener() {
		   	    public void onAnimationStart(Animation animation) {
		   	    	
		        }
		   	    public void onAnimationRepeat(Animation animation) {
		   	    	
		        }
		   	    public void onAnimationEnd(Animation animation) {
		   	    	if (!bMediaDoNotHide) {
		   	    		animationMediaHide = new AlphaAnimation(1.0f, 0.0f);
		   	    		animationMediaHide.setDuration(2000);
		   	    		animationMediaHide.setFillAfter(true); // Cuando quiero seguir conservando la posicion
		   	    		animationMediaHide.setStartOffset(2000);
		   	    		animationMediaHide.setAnimationListener(listenerAnimMediaHide);
		   	    		linea_menu_media.startAnimation(animationMediaHide);
		   	    	} else {
		   	    		bMediaDoNotHide = false;
		   	    		// A new hold: cancel() leaves the cancelled one ended once this returns.
		   	    		listenerAnimMediaShow.onAnimationEnd(animation);
		   	    	}
		   	    }
		    };
	        
		    // The buttons become GONE only when the fade ends, and that change lets the next
		    // screen tap show the menu again.
		    listenerAnimLockHide = new Animation.AnimationListener() {
		   	    public void onAnimationStart(Animation animation) {
		   	    	bAnimLockHideRunning = true;
		        }
		   	    
		   	    public void onAnimationRepeat(Animation animation) {
		   	    	
		        }
		   	    
		   	    public void onAnimationEnd(Animation animation) {
		   	    	bAnimLockHideRunning = false;
		   	    	btnLock.setVisibility(View.GONE);
		        }
		    };
		    
		    // Each show or hold end starts a new 1.0-to-1.0 alpha hold with fillAfter, so the row
		    // stays opaque for 3 s before its listener decides to fade.
		    listenerAnimLockShow = new Animation.AnimationListener() {
		   	    public void onAnimationStart(Animation animation) {
		   	    	bAnimLockShowRunning = true;
		        }
		   	    
		   	    public void onAnimationRepeat(Animation animation) {
		   	    	
		        }
		   	    
		   	    public void onAnimationEnd(Animation animation) {
		   	    	bAnimLockShowRunning = false;
		   	        animationLockAux = new AlphaAnimation(1.0f, 1.0f);
		   	    	animationLockAux.setDuration(3000);
		   	    	animationLockAux.setFillAfter(true); // Cuando quiero seguir conservando la posicion
		   	    	animationLockAux.setAnimationListener(listenerAnimLockAux);
		   	    	linea_menu_lock.startAnimation(animationLockAux);
		        }
		    };
		    
		    listenerAnimMediaHide = new Animation.AnimationListener() {
		   	    public void onAnimationStart(Animation animation) {
		   	    	bAnimMediaHideRunning = true;
		        }
		   	    public void onAnimationRepeat(Animation animation) {
		   	    	
		        }
		   	    public void onAnimationEnd(Animation animation) {
		   	    	bAnimMediaHideRunning = false;
		   	    	btnPrev.setVisibility(View.GONE);
		   	    	btnPlayPause.setVisibility(View.GONE);
		   	    	btnNext.setVisibility(View.GONE);
		        }
		    };
		    
		    listenerAnimMediaShow = new Animation.AnimationListener() {
		   	    public void onAnimationStart(Animation animation) {
		   	    	bAnimMediaShowRunning = true;
		        }
		   	    public void onAnimationRepeat(Animation animation) {
		   	    	
		        }
		   	    public void onAnimationEnd(Animation animation) {
		   	    	bAnimMediaShowRunning = false;
		   	        animationMediaAux = new AlphaAnimation(1.0f, 1.0f);
		   	    	animationMediaAux.setDuration(3000);
		   	    	animationMediaAux.setFillAfter(true); // Cuando quiero seguir conservando la posicion
		   	    	animationMediaAux.setAnimationListener(listenerAnimMediaAux);
		   	    	linea_menu_media.startAnimation(animationMediaAux);
		        }
		    };
		    
		    // Unlocked, a tap fades in both rows, but only when neither show is running and both
		    // are hidden. Locked, only the lock toggle appears, so it can be unchecked while the
		    // media buttons stay hidden.
		    main_screen.setOnTouchListener(new View.OnTouchListener() {
    			public boolean onTouch(View v, MotionEvent event) {
    				switch (event.getActionMasked()) {
					    case MotionEvent.ACTION_DOWN:
					    	if (!btnLock.isChecked()) {
					    		if (animationMediaShow == null) {
					    			animationMediaShow = new AlphaAnimation(0.0f, 1.0f);
						    		animationMediaShow.setDuration(2000);
						    		animationMediaShow.setFillAfter(true); // Cuando quiero seguir conservando la posicion
						    		animationMediaShow.setAnimationListener(listenerAnimMediaShow);
					    		}
					    		if (animationLockShow == null) {
						    		animationLockShow = new AlphaAnimation(0.0f, 1.0f);
						    		animationLockShow.setDuration(2000);
						    		animationLockShow.setFillAfter(true); // Cuando quiero seguir conservando la posicion
						    		animationLockShow.setAnimationListener(listenerAnimLockShow);
					    		}
					    		
					      		// btnPrev's visibility is taken as the media row's state, since
					      		// all three media buttons are shown and hidden together.
					      		if (!bAnimMediaShowRunning && !bAnimLockShowRunning && (btnPrev.getVisibility() != View.VISIBLE) 
					      				&& (btnLock.getVisibility() != View.VISIBLE)) {
					      			
					      			logd("OCULTAR","Lock esta inactivo, inicio ambas");
					      			linea_menu_media.startAnimation(animationMediaShow);
						      		btnPrev.setVisibility(View.VISIBLE);
						      		btnPlayPause.setVisibility(View.VISIBLE);
						      		btnNext.setVisibility(View.VISIBLE);
						      		linea_menu_lock.startAnimation(animationLockShow);
						      		btnLock.setVisibility(View.VISIBLE);
					      		}
					    	} else {
					    		if (animationLockShow == null) {
						    		animationLockShow = new AlphaAnimation(0.0f, 1.0f);
						    		animationLockShow.setDuration(2000);
						    		animationLockShow.setFillAfter(true); // Cuando quiero seguir conservando la posicion
						    		animationLockShow.setAnimationListener(listenerAnimLockShow);
					    		}
					    		if (btnLock.getVisibility() != View.VISIBLE) {
					    			linea_menu_lock.startAnimation(animationLockShow);
						      		btnLock.setVisibility(View.VISIBLE);
					      		}
					    	}
							break;
					}
    				return true;
    			}
    		});
	        
		    for (int i=0; i < listaCanciones.size(); i++) {
		   		logd("DIRECTORIOS","Canción " + i + ": " + listaCanciones.get(i));
		   	}
	
	        // Starts the five-tone sequence when no effect or clip is playing. It loads tone 1 and
	        // prepares it; playback and the first star start in the prepared listener, not here.
	        moonClickListener = new View.OnClickListener() {
			    public void onClick(View v) {
			    	logd("BABYCRAFT","onClick Luna: bRadioPlaying es " + bRadioPlaying);
			    	logd("BABYCRAFT","onCLick Luna: bSfxPlaying es " + bSfxPlaying);
		    		if (!bSfxPlaying && !bRadioPlaying) {
				        bSfxPlaying = true;
				        try {
							AssetFileDescriptor afd = getAssets().openFd("sfx/ship1.mid");
							bmpsfx.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
							afd.close();
							bmpsfx.setLooping(false);
							bmpsfx.prepare();
							bmp.setVolume(0.3f, 0.3f);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
		    };
	        // Players are created here, so bmp and bmpsfx exist only after generarRecursos;
	        // onPause, onBackPressed and the radio code use them.
	        bmp =  new BabyMediaPlayer(config.leerRuta(), this);
	        bmpsfx =  new MediaPlayer();
	        bmpsfx.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer mp) {
					RelativeLayout.LayoutParams paramMoon;
					// lastTone chooses which star lights with the tone just prepared; a value
					// outside 1 to 5 ends the sequence and restores the music volume.
					switch (lastTone) {
						case 1: mp.start();
		    					// The cast needs each star to be a child of a RelativeLayout,
		    					// whose addView swaps the plain ViewGroup params from onCreate for
		    					// RelativeLayout ones.
		    					paramMoon = (RelativeLayout.LayoutParams) vistaImagenEstrella1.getLayoutParams();
							   	// Star 1 at 1920x1080: left round(1135.49) = 1135, top
							   	// round(137.16) = 137.
							   	paramMoon.leftMargin = Math.round(windowwidth*0.5914f);
							   	paramMoon.topMargin = Math.round(windowheight*0.127f);
							   	vistaImagenEstrella1.setLayoutParams(paramMoon);
							   	vistaImagenEstrella1.setVisibility(View.VISIBLE);
							   	break;
						case 2: mp.start();
		    					paramMoon = (RelativeLayout.LayoutParams) vistaImagenEstrella2.getLayoutParams();
							   	paramMoon.leftMargin = Math.round(windowwidth*0.7546f);
							   	paramMoon.topMargin = Math.round(windowheight*0.1739f);
							   	vistaImagenEstrella2.setLayoutParams(paramMoon);
							   	vistaImagenEstrella2.setVisibility(View.VISIBLE);
							   	break;
						case 3: mp.start();
		    					paramMoon = (RelativeLayout.LayoutParams) vistaImagenEstrella3.getLayoutParams();
							   	paramMoon.leftMargin = Math.round(windowwidth*0.7165f);
							   	paramMoon.topMargin = Math.round(windowheight*0.3530f);
							   	vistaImagenEstrella3.setLayoutParams(paramMoon);
							   	vistaImagenEstrella3.setVisibility(View.VISIBLE);
							   	break;
						case 4: mp.start();
		    					paramMoon = (RelativeLayout.LayoutParams) vistaImagenEstrella4.getLayoutParams();
							   	paramMoon.leftMargin = Math.round(windowwidth*0.5650f);
							   	paramMoon.topMargin = Math.round(windowheight*0.3513f);
							   	vistaImagenEstrella4.setLayoutParams(paramMoon);
							   	vistaImagenEstrella4.setVisibility(View.VISIBLE);
							   	break;
						case 5: mp.start();
		    					paramMoon = (RelativeLayout.LayoutParams) vistaImagenEstrella5.getLayoutParams();
							   	paramMoon.leftMargin = Math.round(windowwidth*0.6979f);
							   	paramMoon.topMargin = Math.round(windowheight*0.4278f);
							   	vistaImagenEstrella5.setLayoutParams(paramMoon);
							   	vistaImagenEstrella5.setVisibility(View.VISIBLE);
							   	break;
						default: 
							mp.stop();
							mp.reset();
							bmp.setVolume(1f, 1f);
							break;
					}
				}
			});
	        
	        bmpsfx.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					// Tones 1 to 4: hide the current star, move lastTone on, and prepare the next
					// file, which restarts the cycle in the prepared listener. Tone 5: hide, reset
					// lastTone to 1, restore the volume and clear the flag. Prepared and
					// completion thus alternate five times per moon tap.
					switch (lastTone) {
						// reset returns the player to idle, the only state that accepts a new data
						// source.
						case 1: mp.reset();
		    					lastTone++;
		    					vistaImagenEstrella1.setVisibility(View.INVISIBLE);
			    				try {
									AssetFileDescriptor afd = getAssets().openFd("sfx/ship2.mid");
							    	mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
							    	afd.close();
									mp.prepare();
								} catch (IOException e) {
									e.printStackTrace();
								}
							   	break;
						case 2: mp.reset();
		    					lastTone++;
		    					vistaImagenEstrella2.setVisibility(View.INVISIBLE);
			    				try {
									AssetFileDescriptor afd = getAssets().openFd("sfx/ship3.mid");
							    	mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
							    	afd.close();
									mp.prepare();
								} catch (IOException e) {
									e.printStackTrace();
								}
							   	break;
						case 3: mp.reset();
		    					lastTone++;
		    					vistaImagenEstrella3.setVisibility(View.INVISIBLE);
			    				try {
									AssetFileDescriptor afd = getAssets().openFd("sfx/ship4.mid");
							    	mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
							    	afd.close();
									mp.prepare();
								} catch (IOException e) {
									e.printStackTrace();
								}
							   	break;
						case 4: mp.reset();
		    					lastTone++;
		    					vistaImagenEstrella4.setVisibility(View.INVISIBLE);
			    				try {
									AssetFileDescriptor afd = getAssets().openFd("sfx/ship5.mid");
							    	mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
							    	afd.close();
									mp.prepare();
								} catch (IOException e) {
									e.printStackTrace();
								}
							   	break;
						case 5: lastTone = 1;
		    					vistaImagenEstrella5.setVisibility(View.INVISIBLE);
		    					
			    				mp.stop();
			    				mp.reset();
			    				bmp.setVolume(1f, 1f);
			    				bSfxPlaying = false;
							   	
							   	break;
						default: 
							mp.stop();
		    				mp.reset();
		    				bmp.setVolume(1f, 1f);
		    				bSfxPlaying = false;
							break;
					}
				}
			});
	}
	
	/**
	 * Wraps an animated, square ImageView that is placed by margins on main_screen; alienAnimation
	 * swaps its background and layout params directly.
	 */
	public class createAnimation
	{
		private String tag;
		public ImageView vistaImagenAnimation;
		private int recursoId, animationX, animationY, finalWidth, finalHeight;
		private AnimationDrawable imageAnimation;
		private RelativeLayout.LayoutParams params_anim;
				
		/**
		 * Builds a square animated view sized from the screen width and adds it to main_screen
		 * hidden; startAnimation makes it visible. With miTouchListener null, the view gets no touch
		 * listener.
		 */
		public createAnimation(int id_Recurso, int desired_x, int desired_y, float percentSize, String tagAnim, View.OnTouchListener miTouchListener) 
		{
			this.recursoId = id_Recurso;
			this.animationX = desired_x;
			this.animationY = desired_y;
			// Both sides come from the width, so the view is square; at 1920 px wide and 10%, that
			// is 192 px.
			this.finalWidth = Math.round(windowwidth * (percentSize/100));
			this.finalHeight = Math.round(windowwidth * (percentSize/100));
			this.tag = tagAnim;
		    this.vistaImagenAnimation = new ImageView(getApplicationContext());
		
		    if (miTouchListener!=null) {
		    	vistaImagenAnimation.setClickable(true);
		    	vistaImagenAnimation.setOnTouchListener(miTouchListener);
		    }
		    
		    createImageViewAux();
		}

		/**
		 * Places the view by absolute position instead of margins; needs API 11.
		 */
		@SuppressLint("NewApi")
		protected void putAnimation()
		{
			this.vistaImagenAnimation.setX(this.animationX);
			this.vistaImagenAnimation.setY(this.animationY);
		}
		
		/**
		 * Adds the view to main_screen at once, so main_screen must already exist; the background
		 * resource must be an animation list for the cast below.
		 */
		protected void createImageViewAux()
	    {
			params_anim = new RelativeLayout.LayoutParams(this.finalWidth, this.finalHeight);
			params_anim.leftMargin = Math.round(this.animationX);
			params_anim.topMargin = Math.round(this.animationY);
			vistaImagenAnimation.setLayoutParams(params_anim);
			vistaImagenAnimation.setTag(this.tag);
			vistaImagenAnimation.setBackgroundResource(this.recursoId);
			vistaImagenAnimation.setScaleType(ImageView.ScaleType.FIT_XY);
	        vistaImagenAnimation.setVisibility(View.GONE);
	        addViews(vistaImagenAnimation);
	        this.imageAnimation = (AnimationDrawable)this.vistaImagenAnimation.getBackground();
		}

		/**
		 * The view becomes visible first; the frame animation starts from a posted Runnable, and a
		 * null drawable is skipped.
		 */
		protected void startAnimation() {
			vistaImagenAnimation.setVisibility(View.VISIBLE);
	        this.vistaImagenAnimation.post(new Runnable() {
				public void run() {
					if (imageAnimation!=null) imageAnimation.start();
				}
			});
		}
		
		protected void stopAnimation() {
			if (this.imageAnimation != null) imageAnimation.stop();
		}
		
		/**
		 * True only for "alien", ignoring case, while the fifth frame (index 4) is showing, so the
		 * drawable needs at least five frames.
		 */
		protected boolean checkAnimation(String animationName) {
			if (animationName.equalsIgnoreCase("alien")) {
				if(this.imageAnimation.getCurrent() == this.imageAnimation.getFrame(4)){
					return true;
				} else return false;
			} else return false;
		}
		
	}
	
	/**
	 * Moves the event sprite in a straight line across the screen and starts a new path as each
	 * crossing ends, so it repeats until the activity goes.
	 */
	public class createEvent
	{
		private int eventWidth, eventHeight;
		private float posXIni, posYIni, posXFin, posYFin;
		private boolean randomPos;
		
		public createEvent(float percentSize, boolean posAleatoria) 
		{
			// Square sprite from the width: PERCENT_20 at 1920 gives 384 px.
			this.eventWidth = Math.round(windowwidth * (percentSize/100));
			this.eventHeight = Math.round(windowwidth * (percentSize/100));
			this.randomPos = posAleatoria;
		}
		
		/**
		 * Fixed mode copies the given points. Random mode picks a direction from 0 to 2: 0 enters
		 * from the top, 1 from the left, 2 from the right. ufo_rocket_two always gets 1 and
		 * ufo_rocket_one always gets 2. The values are TranslateAnimation deltas, so they match
		 * screen coordinates only while the sprite's layout position is the top-left corner.
		 */
		@SuppressLint("NewApi")
		public void putEvent(int desired_xStart, int desired_yStart, int desired_xFinal, int desired_yFinal)
		{
			int min = 0, max = 0;
			
			if (!this.randomPos) {
				this.posXIni = desired_xStart;
				this.posYIni = desired_yStart;
				this.posXFin = desired_xFinal;
				this.posYFin = desired_yFinal;
				
			} else {
				min = 0;
				max = 2;
				if (iEvento==R.drawable.ufo_rocket_two) {
					min = 1;
					max = 1;
				} else if (iEvento==R.drawable.ufo_rocket_one) {
					min = 2;
					max = 2;
				}
				
				Random r = new Random();
				// nextInt(max-min+1)+min covers min to max inclusive: 0 to 2 by default, and a
				// single value for the two rockets.
				int direccion = r.nextInt(max-min+1)+min;
				// Si tiene un valor de 0, va por abajo
				if (direccion == 0) {
					min = 0;
					max = windowwidth;
					this.posXIni = r.nextInt(max - min + 1) + min;
					// Start is 1.5 sprite heights above the top edge, so the sprite enters from
					// off screen.
					this.posYIni = (this.eventHeight)*(-1.5f); //Para que sea menos negativo cambia el multiplicador
					
					logd("TAMAÑOS", "X random: " + this.posXIni);
					// Example: width 1920, start x 500 gives end x 1420; with height 1080 and a
					// 384 px sprite, y runs from -576 to -576 + 1080 + 576 = 1080.
					this.posXFin = windowwidth - this.posXIni;
					this.posYFin = this.posYIni + windowheight + (-1*this.posYIni);
					
				// Va por izquierda
				} else if (direccion == 1){
					if ((iEvento==R.drawable.ufo_rocket_one) || (iEvento==R.drawable.ufo_rocket_two)) {
						this.posXIni = (this.eventWidth)*(-1.5f);
						this.posXFin = windowwidth;
						// Rockets fly level: at height 1080 and a 384 px sprite, y = 540 - 307.2 =
						// 232.8 at both ends.
						this.posYIni = windowheight/2 - this.eventHeight/1.25F;
						this.posYFin = windowheight/2 - this.eventHeight/1.25F;
					} else {
						min = 0;
						max = windowheight/2;
						this.posXIni = (this.eventWidth)*(-1.5f);
						// Example: draw 200 with a 384 px sprite gives start y 200 - 576 = -376
						// and end y 1080 + 376 - 480 = 976.
						this.posYIni = r.nextInt(max - min + 1) + min - this.eventHeight*1.5F;
						
						logd("TAMAÑOS", "Y  izda random: " + this.posYIni);
						this.posXFin = windowwidth;
						this.posYFin = windowheight - this.posYIni - this.eventHeight*1.25F;
						
					}
				// Va por derecha
				} else {
					if ((iEvento==R.drawable.ufo_rocket_one) || (iEvento==R.drawable.ufo_rocket_two)) {
						this.posXIni = windowwidth;
						this.posXFin = (this.eventWidth)*(-1.5f);
						this.posYIni = windowheight/2 - this.eventHeight/1.25F;
						this.posYFin = windowheight/2 - this.eventHeight/1.25F;
					} else {
						min = 0;
						max = windowheight/2;
						this.posXIni = windowwidth+this.eventWidth;						
						this.posYIni = r.nextInt(max - min + 1) + min - this.eventHeight*1.5F;
						logd("TAMAÑOS", "Y dcha random: " + this.posYIni);
						
						this.posXFin = this.eventWidth*(-1.5f);
						this.posYFin = windowheight - this.posYIni - this.eventHeight*1.25F;
					}
				}
			}
		}
		
		/**
		 * Hides the sprite and computes its first path; the int arguments matter only when random
		 * positioning is off.
		 */
		@SuppressLint("NewApi")
		protected void createImageView(int desired_xStart, int desired_yStart, int desired_xFinal, int desired_yFinal, ImageView vistaImagenOvni)
		{
	        vistaImagenOvni.setVisibility(View.GONE);
	        this.putEvent(desired_xStart, desired_yStart, desired_xFinal, desired_yFinal);
		}

		/**
		 * Each crossing ends by hiding the sprite, swapping between the two rocket drawables when
		 * one is shown, and starting a new path with the same duration. Two rocket crossings thus
		 * alternate left-to-right and right-to-left.
		 */
		protected void startEventMovement(final int milliseconds) {
	        
	        // Patrón de movimiento
	        TranslateAnimation eventAnimation = new TranslateAnimation(this.posXIni, this.posXFin, this.posYIni, this.posYFin);
	        
	    	eventAnimation.setDuration(milliseconds);
	        Animation.AnimationListener eventListener =  new Animation.AnimationListener() 
	        	       { 
	        			public void onAnimationEnd(Animation animation) 
	        	           {
	        				vistaImagenOvni.setVisibility(View.GONE);
	        				if (iEvento==R.drawable.ufo_rocket_one) {
	        					// New rocket image at 30% scaled; at 1920x1080 that is 576 px
	        					// square.
	        					float percentEvent = (PERCENT_30*ratioAumento)/100; 
    	        				iEvento = R.drawable.ufo_rocket_two;
    	        				Picasso.with(getApplicationContext()).load(iEvento)
    	        				.resize(Math.round(windowwidth * (percentEvent/100)), Math.round(windowwidth * (percentEvent/100)))
    	        				.into(vistaImagenOvni);	
	        				} else if (iEvento==R.drawable.ufo_rocket_two) {
	        					float percentEvent = (PERCENT_30*ratioAumento)/100; 
	        					iEvento = R.drawable.ufo_rocket_one;
    	        				Picasso.with(getApplicationContext()).load(iEvento)
    	        				.resize(Math.round(windowwidth * (percentEvent/100)), Math.round(windowwidth * (percentEvent/100)))
    	        				.into(vistaImagenOvni);	
	        				}
	        				createEvent.this.putEvent(0,0,0,0);
	        				createEvent.this.startEventMovement(milliseconds);
	        	           }
	        	 
	        			public void onAnimationRepeat(Animation animation) 
	        	           {
	        	           }
	        	 
	        			public void onAnimationStart(Animation animation) 
	        	           {
	        				vistaImagenOvni.setVisibility(View.VISIBLE);
	        	           }
	        	       };
	        	       
        	eventAnimation.setAnimationListener(eventListener);
	        
        	vistaImagenOvni.startAnimation(eventAnimation);
		}
	}
	
	/**
	 * Places the tappable centre view (a tap starts a radio clip) and a small rocket that flies
	 * back and forth between two points beside it, with the two views' stacking swapped before
	 * each leg.
	 */
	public class createSmallEvent
	{
		private int recursoId;
		private float posXIni, posYIni, posXFin, posYFin;
		
		public createSmallEvent(int recurso, float desired_x, float desired_y) 
		{
			recursoId = recurso;
			this.posXIni = desired_x;
			this.posXFin = 0;
			this.posYIni = desired_y;
			this.posYFin = 0;
		}
		
		protected void colocarRecursos()
		{
			// Writes the activity's shared percentSize field, first with the 30% value for the
			// centre and then with the 10% one for the rocket, which it keeps afterwards.
			percentSize = (PERCENT_30*ratioAumento)/100;
			vistaImagenCentroRotacion.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	        vistaImagenCentroRotacion.setScaleType(ImageView.ScaleType.FIT_XY);
	        Picasso.with(getApplicationContext()).load(R.drawable.pantalla_luna3).resize(Math.round(windowwidth * (percentSize/100)), Math.round(windowwidth * (percentSize/100))).into(vistaImagenCentroRotacion);

	        vistaImagenCentroRotacion.setOnClickListener(new View.OnClickListener() {
			    public void onClick(View v) {
					setBmpRadio();
			    }
	        });
	        
			// At 1920x1080 the centre view is 576 px wide and the rocket 192 px.
			float widthCR = Math.round(windowwidth * (percentSize/100));
			
	        addViews(vistaImagenCentroRotacion);
	        // Read after addViews, when main_screen has given the view RelativeLayout params.
	        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vistaImagenCentroRotacion.getLayoutParams();
			params.leftMargin = Math.round(this.posXIni);
			params.topMargin = Math.round(this.posYIni);
			vistaImagenCentroRotacion.setLayoutParams(params);
	        
			percentSize = (PERCENT_10*ratioAumento)/100;
			vistaImagenBRocket.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			vistaImagenBRocket.setScaleType(ImageView.ScaleType.FIT_XY);
	        Picasso.with(getApplicationContext()).load(this.recursoId).resize( Math.round(windowwidth * (percentSize/100)),  Math.round(windowwidth * (percentSize/100))).into(vistaImagenBRocket);
	        
	        float heightOR=  Math.round(windowwidth * (percentSize/100));
	        addViews(vistaImagenBRocket);
	        
	        // Example with start (600, 50), centre 576 px and rocket 192 px: the path runs from
	        // (400, 400) to (1176, 121), as deltas from the rocket's layout position.
	        float posXIniCR = this.posXIni, posYIniCR = this.posYIni;
	        this.posXIni = this.posXIni/1.5f;
	        this.posYIni = this.posYIni*8;
	        this.posXFin = widthCR + posXIniCR;
	        this.posYFin = (posYIniCR + heightOR)/2;
		}
		
		
		/**
		 * Two legs, each started by the other's end, so the rocket flies back and forth without
		 * stopping; fillAfter keeps it at each end point until the next leg starts.
		 */
		protected void startEventMovement(int milliseconds) {

	        // Patrón de movimiento
	        final TranslateAnimation eventAnimationFirst = new TranslateAnimation(this.posXIni, this.posXFin, this.posYIni, this.posYFin);
	        final TranslateAnimation eventAnimationLast = new TranslateAnimation(this.posXFin, this.posXIni, this.posYFin, this.posYIni);
	    	eventAnimationFirst.setDuration(milliseconds);
	    	eventAnimationFirst.setFillAfter(true);
	        Animation.AnimationListener listenerFirst =  new Animation.AnimationListener() 
	        	       {
	        			public void onAnimationEnd(Animation animation) 
	        	           {
	        				addRuleAbove(vistaImagenCentroRotacion, vistaImagenBRocket);

	        				vistaImagenBRocket.startAnimation(eventAnimationLast);
	        	           }
	        	 
	        			public void onAnimationRepeat(Animation animation) 
	        	           {
	        	           }
	        	 
	        			public void onAnimationStart(Animation animation) 
	        	           {
	        	           }
	        	       };
	        	       
	        eventAnimationFirst.setAnimationListener(listenerFirst);
	        
	        eventAnimationLast.setDuration(milliseconds);
	        eventAnimationLast.setFillAfter(true);
	        Animation.AnimationListener listenerLast =  new Animation.AnimationListener() 
	        	       {
	        			public void onAnimationEnd(Animation animation) 
	        	           {
	        				addRuleAbove(vistaImagenBRocket, vistaImagenCentroRotacion);
	        				vistaImagenBRocket.startAnimation(eventAnimationFirst);
	        				
	        	           }
	        	 
	        			public void onAnimationRepeat(Animation animation) 
	        	           {
	        	           }
	        	 
	        			public void onAnimationStart(Animation animation) 
	        	           {
	        	           }
	        	       };
	        eventAnimationLast.setAnimationListener(listenerLast);
	        	       
	        vistaImagenBRocket.startAnimation(eventAnimationFirst);
		}
	}
	//======================= Fin Generar Animaciones ========================

	//=============== Inicio Recursos ===========
	public void addViews(ImageView vistaRecibida)
	{
		// A null view is ignored; any other view is appended on top of main_screen's children.
		if (vistaRecibida != null) {
			main_screen.addView(vistaRecibida); 
		}
		
	}
	
	/**
	 * Restacks main_screen's children by their numeric tags. First, the child carrying
	 * vistaBajar's tag takes vistaSubir's tag, and the child just below it takes vistaBajar's tag.
	 * Then it brings children to front, starting with vistaBajar's original tag and going on with
	 * "2", "3" and upwards, one per match. Every child needs a String tag, and a matched child
	 * cannot be the first.
	 */
	public void addRuleAbove(ImageView vistaSubir, ImageView vistaBajar) {
		
		int idAux = 1;
		String tagAux = (String) vistaBajar.getTag();
		boolean bFinalizado = false;
		
		// Reads child i-1, so vistaBajar's tag must not be on child 0.
		for (int i=0; i<main_screen.getChildCount(); i++) {
			if (main_screen.getChildAt(i).getTag().equals(tagAux)) {
				main_screen.getChildAt(i).setTag(vistaSubir.getTag());
				main_screen.getChildAt(i-1).setTag(tagAux);
			}
		}
		
		// Reordena las vistas trayendo al frente cada tag en orden ascendente
		while (!bFinalizado) {	
			for (int i=0; i<main_screen.getChildCount(); i++) {
				if (main_screen.getChildAt(i).getTag().equals(tagAux)) {
					main_screen.getChildAt(i).bringToFront();
					main_screen.requestLayout();
					idAux++;
					tagAux = Integer.toString(idAux);
				}
			}
			// Ends only once it has matched more tags than there are children; each pass brings
			// matched children to front, which moves them to the end and shifts the indexes.
			if (idAux > main_screen.getChildCount()) bFinalizado = true;
		}
	}
	
	//======================= Métodos relacionados con Banners de Mopub =========================
	public void addMoPubViews(FrameLayout framePubliRecibido, ViewGroup.LayoutParams layoutParamsRecibido) {
		
		// Tag 14 places the banner frame in addRuleAbove's order. The ad view goes into the
		// framePubli field with layoutParamsPubli from cargarBanner, so cargarBanner must run
		// first. pShow is a single TimerTask and a TimerTask can be scheduled only once, so this
		// can run only once per activity.
		framePubliRecibido.setTag("14");
		
		moPubView.loadAd();
		
		moPubView.setBannerAdListener(this);
		
		framePubli.addView(moPubView, layoutParamsPubli);
		tShow.schedule(pShow, MILLS_TO_SHOW);
		
	}
}
