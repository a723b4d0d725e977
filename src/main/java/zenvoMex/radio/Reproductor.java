/*
 * Plays one radio's stream on a player screen and lets the user add or remove that radio from the
 * favourites stored in the "radio.zenvoMex" file. onCreate binds the views and the player in init,
 * chooses the favourite button in init_Persistfile and loads the photo. initProgressbar then shows
 * a cancelable spinner and starts two threads: one prepares and starts the stream through
 * lecture_pause, and the other polls lecteurPret and closes the spinner once it is set. Buffering
 * callbacks and a handler loop that runs each second keep the seek bar current, and the play
 * button toggles pause.
 */
package zenvoMex.radio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvoMex.R;

import java.util.Iterator;

import zenvoMex.donnees.ListRadios;
import zenvoMex.donnees.Radio;
import zenvoMex.persiste.PersisteFile;
import zenvoMex.util.ImageUtil;

/**
 *
 * classe gerant le reproducteur de la radio.
 * Cette classe implemente l'interface View.OnClickListener,View.OnTouchListener,MediaPlayer.OnBufferingUpdateListener,MediaPlayer.OnCompletionListener,
 * DialogInterface.OnCancelListener.
 */
public class Reproductor extends Activity implements View.OnClickListener,View.OnTouchListener,MediaPlayer.OnBufferingUpdateListener,MediaPlayer.OnCompletionListener,
                                            DialogInterface.OnCancelListener
{
	private Button         btnRetour,btnPlay;
	private SeekBar        barra;
    private MediaPlayer    player;
    private TextView       duracion,title,titre,description;
    private final Handler  handler=new Handler();
    private PersisteFile   p;
    /**
     * Read after preparation; it converts seek bar percentages to playback positions and back.
     */
    private int            mediaFileLengthInMilliseconds; 
    private Radio          radio;
    private Thread         threadLecture,threadAttente;
    private ListRadios     radios;
    private Button         btnAjouterFavoris,btnSupprimerFavoris;
    private ImageView      imageView;
    private Drawable       noImage;
    private Drawable       loader;
    private ProgressDialog dialog;
    /**
     * Written by the loading thread and the UI thread and read by the polling thread, hence
     * volatile.
     */
    private volatile boolean lecteurPret;
    /**
     * Records whether the last toggle paused the stream, so that onRestart does not start it
     * again.
     */
    private boolean        enPause;
    
    @Override
    public  void onCreate(Bundle savedInstanceState) 
    {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.radio_player);
       init();
       init_Persistfile();
       ImageUtil imageUtil=new ImageUtil(imageView, radio.getPhoto(), noImage,loader);
       imageUtil.launchThread();
       initProgressbar();
    }
    
    
    /**
     * methode permettant de retourner un element de type Radio.
     * @param radios est une variable de type ListRadios  
     * @return le resultat gener par une comparaison de l'element de type Radio à chercher à celui disponible dans l'objet radios(variable globale de type ListRadios).
     * @see ListRadios.
     * @see Radio.
     */
    private Radio getRadio(ListRadios radios)
    {
    	// Linear search by id, so a Radio that came through the intent still matches its saved
    	// copy; it returns null when no entry matches or the list is empty.
    	Radio rd;
    	for(Iterator<Radio> it=radios.getRadios().iterator();it.hasNext();)
    	 {
    	  rd=it.next();
    	  if(rd.getId()==radio.getId())
 	    	 return rd;
    	 }
    	return null;
     }
    
   
    public void onClick(View v) 
    {

        switch(v.getId())
         {
            case R.id.btn_retour :
            	             finish();
            	             break;
            case R.id.btn_play   : 
                                   lecture_pause();
            	                   break;
            case R.id.btn_ajouter_favoris :
                                          {
                                            // The file is read again on each click, so the saved
                                            // list decides whether the radio is already a
                                            // favourite, not the radios field.
                                            PersisteFile p=new PersisteFile(this);
        			                        if(!p.Exist("radio.zenvoMex"))
            				                   p.save("radio.zenvoMex", new ListRadios());
            			                    ListRadios radios=(ListRadios)p.getRadios("radio.zenvoMex");
                                            // The radio is added only when no entry with the same
                                            // id exists; otherwise an alert toast shows and
                                            // nothing is saved.
                                            if(getRadio(radios)==null)
                                              {
                                                radios.getRadios().add(radio);
                                                // The confirmation toast shows only when save
                                                // reports success.
                                                if(p.save("radio.zenvoMex", radios))
                                                 {
                                      		        Toast toast=Toast.makeText(this,getResources().getString(R.string.info_radio_ajoute_favoris),Toast.LENGTH_LONG);
                                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                                    toast.show();
                                                 }
                                              }
                                            else
                                        	  {
                                        		Toast toast=Toast.makeText(this,getResources().getString(R.string.alert_radio_exist_favoris),Toast.LENGTH_LONG);
                                                toast.setGravity(Gravity.CENTER, 0, 0);
                                                toast.show();
                                        	  } 
                                            break;
                                          }
            case R.id.btn_supprimer_favoris : 
                                            {
            	                              PersisteFile p=new PersisteFile(this);
                                              if(!p.Exist("radio.zenvoMex"))
                                            	p.save("radio.zenvoMex", new ListRadios());
                                              ListRadios radios=(ListRadios)p.getRadios("radio.zenvoMex");
                                              // The stored entry found by id is removed, not the
                                              // intent's own Radio object.
                                              Radio rd=getRadio(radios);
                                              radios.getRadios().remove(rd);
                                              if(p.save("radio.zenvoMex", radios))
                                               {
                                      		      Toast toast=Toast.makeText(this,getResources().getString(R.string.info_radio_suppression_favoris),Toast.LENGTH_LONG);
                                                  toast.setGravity(Gravity.CENTER, 0, 0);
                                                  toast.show();
                                               }                                          	
                                              break;
                                            }
         }
    }
    
    /**
     * methode gerant l'initialisation de tous les attributs.
     */
    private void init()
    {   
        // Every later step reads radio, so the intent is expected to carry it under the "radio"
        // extra.
        radio=(Radio)getIntent().getSerializableExtra("radio");
        btnRetour=(Button)findViewById(R.id.btn_retour);
    	btnPlay=(Button)findViewById(R.id.btn_play);
    	barra=(SeekBar)findViewById(R.id.seekbar);
    	duracion=(TextView)findViewById(R.id.duracion);
    	title=(TextView)findViewById(R.id.titulo);
    	titre=(TextView)findViewById(R.id.text_titre);
    	description=(TextView)findViewById(R.id.text_description);
    	btnAjouterFavoris=(Button)findViewById(R.id.btn_ajouter_favoris);
    	btnSupprimerFavoris=(Button)findViewById(R.id.btn_supprimer_favoris);
    	imageView=(ImageView)findViewById(R.id.image);
    	noImage=getResources().getDrawable(R.drawable.no_image);
    	loader=getResources().getDrawable(R.drawable.loader);
    	
    	
    	// duracion is reassigned to the buffer view, so the "Buffer 100%" text set after loading
    	// goes there.
    	duracion=(TextView)findViewById(R.id.buffer);
    	
    	title.setText(radio.getLibelle());
    	titre.setText(radio.getLibelle());
    	description.setText(radio.getDescription().equals("")?radio.getLibelle():radio.getDescription());
    	
    	
    	btnRetour.setOnClickListener(this);
    	btnPlay.setOnClickListener(this);
    	
    	// With max 99 the progress is a percentage, which onTouch and
    	// primarySeekBarProgressUpdater convert using the duration divided by 100.
    	barra.setMax(99);
    	barra.setOnTouchListener(this);
    	
    	// The player starts idle here; lecture_pause gives it its source.
    	player=new MediaPlayer();
    	player.setOnBufferingUpdateListener(this);
    	player.setOnCompletionListener(this);
    	
    }
    
    /**
     * methode gerant l'ensemble des interactions avec les fichiers persiste.
     */
    private void init_Persistfile()
    {
    	p=new PersisteFile(this);
    	// The favourites file is created with an empty list first, so that getRadios has something
    	// to read.
    	if(!p.Exist("radio.zenvoMex"))
    	 p.save("radio.zenvoMex", new ListRadios()); 
    	radios=(ListRadios)p.getRadios("radio.zenvoMex");
    	// Only one of the two favourite buttons is wired and left visible, depending on whether
    	// the saved list already holds this radio's id.
    	if(getRadio(radios)==null)
    	  {
    		btnAjouterFavoris.setOnClickListener(this);
    		btnSupprimerFavoris.setVisibility(View.GONE);
    	  }
    	else
    	 {
    		btnSupprimerFavoris.setOnClickListener(this);
    		btnAjouterFavoris.setVisibility(View.GONE);
    	 }
    }
    
    
public boolean onTouch(View v, MotionEvent event) 
{
    if(v.getId()==R.id.seekbar) 
    {
        // Seeking happens only while playing; returning false lets the seek bar handle the touch
        // itself as well.
        if(player.isPlaying()) 
        {
           SeekBar sb=(SeekBar)v;
           // Integer division runs first: a 185000 ms duration at progress 40 gives 1850*40 =
           // 74000 ms.
           int playPositionInMilliseconds=(mediaFileLengthInMilliseconds/100)*sb.getProgress();
           player.seekTo(playPositionInMilliseconds);
        }
    }
    return false;
}
    
	
    public void onCompletion(MediaPlayer mp) 
    {
        // Only the icon is reset; enPause keeps its last value.
        btnPlay.setBackgroundResource(R.drawable.playbutton);
    }

    
    public void onBufferingUpdate(MediaPlayer mp, int percent)
    {
        // The buffered percentage drives the secondary progress, which fits the 0-99 range.
        barra.setSecondaryProgress(percent);
    }
    

    private void lecture_pause()
    {
        try
         {
            String flux=radio.getFlux();
            // A trailing ';' is dropped, so "abc;" becomes "abc"; an empty address makes charAt
            // throw, and the catch below logs it.
            if(flux.charAt(flux.length()-1)==';') 
            	flux=flux.substring(0, flux.length()-1);
            Log.i("info",flux);
            player.setDataSource(flux);
            player.prepare();
            // lecteurPret is set only after prepare succeeds. threadAttente polls this flag to know
            // when to close the loading dialog.
            lecteurPret=true;
         }
        catch (Exception e) 
        {
            // Any failure in setting the source or preparing is logged, and the toggle below still
            // runs.
            Log.e("info", " erreur mediaplayer "+e.getMessage());
            e.printStackTrace();
        }
    	// The duration is read whether or not preparation succeeded.
    	mediaFileLengthInMilliseconds=player.getDuration();
        // The player and its button are switched on the UI thread, because the screen's opening
        // calls this from a worker thread.
        runOnUiThread(new Runnable()
        {
         public void run()
         {
           // The toggle decides from the player's current state: it starts a stopped player and
           // pauses a playing one, then refreshes the bar once.
           if(!player.isPlaying())
            {
              player.start();
              enPause=false;
              btnPlay.setBackgroundResource(R.drawable.pausebutton);
            } 
           else 
            {
              player.pause();
              enPause=true;
              btnPlay.setBackgroundResource(R.drawable.playbutton);
            }
 
           primarySeekBarProgressUpdater();
         }
        });
    }
    
	private void primarySeekBarProgressUpdater() 
	  {
        // For example, position 30000 of 120000 ms gives 0.25*100 = 25.
        barra.setProgress((int)(((float)player.getCurrentPosition()/mediaFileLengthInMilliseconds)*100));
        // The update reschedules itself every second only while playing, so a pause ends the chain
        // after this last update.
        if(player.isPlaying())
         {
            Runnable miseAJour=new Runnable() 
             {
                public void run() 
                {
                    primarySeekBarProgressUpdater();
                }
            };
            handler.postDelayed(miseAJour,1000);
         }
     }

	
	private void initProgressbar()
	{
		// lecteurPret is reset before the dialog is shown, so the dialog always appears here.
		lecteurPret=false;
		dialog=new ProgressDialog(this);
	    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setOnCancelListener(this);
		dialog.setTitle(getResources().getString(R.string.progress_chargement));
		dialog.setMessage(getResources().getString(R.string.chargement_en_cours));
		// A cancelable dialog lets the back key reach onCancel, which closes the screen.
		dialog.setCancelable(true);
		dialog.setMax(100);
		if(!lecteurPret)
		 dialog.show();
		
		/* Liaison reproducteur */
		threadLecture=new Thread()
		{
		  @Override
		  public void run()
		  {
			  try
			   {
				 Reproductor.this.lecture_pause();
			   }
			  catch(Exception e)
			  {
				  e.printStackTrace();
			  }
		  }
		};
		threadLecture.start();
		
		/* Progressbar léxecution */
		threadAttente=new Thread()
		{
		  @Override
		  public void run()
		  {
			  try
			   {
				// Polls every 500 ms until lecture_pause or onCancel sets the flag.
				while(!lecteurPret)
				 {
					 Thread.sleep(500);
				 }
				Reproductor.this.runOnUiThread(new Runnable()
				{
					public void run()
					{
						// Dialog and view changes must run on the UI thread, hence runOnUiThread.
						dialog.dismiss();
	                    barra.setProgress(100);
	                    duracion.setText("Buffer 100%");
					}
				});
			   }
			  catch(Exception e)
			  {
				  e.printStackTrace();
			  }
		  }
		};
		threadAttente.start();
	}

	public void onCancel(DialogInterface dialog)
	{
		// Setting lecteurPret also ends threadAttente's polling loop.
		lecteurPret=true;
		Log.i("info","oncancel");
		// Pausing before finish stops the sound at once; onDestroy then releases the player.
		player.pause();
		finish();
	}

	@Override
	protected void onRestart() {
		// The stream resumes when the activity returns from the stopped state, unless the user
		// paused it or it is not prepared. Nothing pauses it on stop, so it keeps playing in the
		// background.
		if(lecteurPret && !enPause)
			player.start();
		super.onRestart();
	}

	@Override
	public void onDestroy()
	 {
		// The player is paused, its pending progress updates are dropped, and it is released.
		player.pause();
		// removeCallbacksAndMessages(null) drops every pending runnable, so no queued progress
		// update touches the player after release.
		handler.removeCallbacksAndMessages(null);
		player.release();
		super.onDestroy();
	 }


	@Override
	protected void onStart() {
		super.onStart();
	}
}
