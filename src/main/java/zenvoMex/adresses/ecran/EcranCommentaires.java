/*
 * Screen listing the comments for the JAdresse in the "adresse" extra. onCreate always shows a
 * progress dialog and starts run() on a worker thread. run() fetches the comments through
 * WSCommentairesMosquee and posts one message to handler on the UI thread. Depending on the reply,
 * handler closes the screen with a connection toast, switches to ToCommenter with the same
 * address, or fills the list through a CommentaireAdapter.
 */
package zenvoMex.adresses.ecran;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.zenvoMex.R;

import zenvoMex.adresses.adapter.CommentaireAdapter;
import zenvoMex.adresses.webService.WSCommentairesMosquee;
import zenvoMex.donnees.Commentaires;
import zenvoMex.donnees.JAdresse;

public class EcranCommentaires extends Activity implements Runnable, View.OnClickListener
{
    private int typeRecherche;

    private JAdresse adresse;
    private Button btnRetour;
    private ProgressDialog pd;
    private ListView listView;
    
    private Commentaires commentaires;
    
    
    /**
     * Every message dismisses the progress dialog first: 0 no usable reply, 1 status other than
     * OK, 2 OK.
     */
    private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			pd.dismiss();
			Toast toast;
			
			Intent intent;
		
			switch(msg.what) {
				case 0: toast = Toast.makeText(EcranCommentaires.this,
								EcranCommentaires.this.getResources().getString(R.string.alert_internet),
								Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					
					EcranCommentaires.this.finish();
					
					break;
				
				case 1: 
					
					intent = new Intent(EcranCommentaires.this, ToCommenter.class);
					intent.putExtra("adresse", EcranCommentaires.this.adresse);
					EcranCommentaires.this.startActivity(intent);
					EcranCommentaires.this.finish();
					break;
					
				case 2:
					
					// An OK reply with an empty list also starts ToCommenter and finishes this
					// screen.
					if(EcranCommentaires.this.commentaires.getCommentaires().size() == 0){
						intent = new Intent(EcranCommentaires.this, ToCommenter.class);
						intent.putExtra("adresse", EcranCommentaires.this.adresse);
						EcranCommentaires.this.startActivity(intent);
						EcranCommentaires.this.finish();
					}
					
					CommentaireAdapter cmtAdapter = new CommentaireAdapter(EcranCommentaires.this, EcranCommentaires.this.commentaires);
					
					EcranCommentaires.this.listView.setAdapter(cmtAdapter);
					
					break;
			}
		}
	};
    
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	
    	setContentView(R.layout.detail_commentaire_mosquee);
        
        typeRecherche = getIntent().getExtras().getInt("type_de_recherche");
        adresse = (JAdresse) getIntent().getExtras().get("adresse");

        
        btnRetour = (Button)this.findViewById(R.id.btn_retour);  
        btnRetour.setOnClickListener(this);
        
        listView = (ListView) this.findViewById(R.id.detail_commentaire_mosquee_list);
        
        // Every type falls through to default, so loading always starts.
        switch(typeRecherche){
			default: launchWait();
        }
    }


    @Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_retour: finish();
  		 		break;
	    }		
	}


	private void launchWait(){
		pd = ProgressDialog.show(EcranCommentaires.this, "",
				getResources().getString(R.string.progress_chargement), true, false);
		
		Thread thread = new Thread(EcranCommentaires.this);
		thread.start();
	}
        

	@Override
	public void run() {
		
		

		// Runs on the worker thread; the result is stored in commentaires before any message is
		// posted, so handler case 2 can read it.
		WSCommentairesMosquee ws = new WSCommentairesMosquee(adresse.getId(),
				adresse.getType(), 
				1, 
				getResources().getConfiguration().locale.getLanguage());
		
		commentaires = ws.runJSONParser();
		
		
		// A null result or null status counts as a connection problem (0); "OK" shows the list
		// (2); any other status opens ToCommenter (1).
		if(commentaires != null)
		{
			if(commentaires.getStatut() == null){
				handler.sendEmptyMessage(0);
			}
			else
			{
				if(commentaires.getStatut().equals("OK"))handler.sendEmptyMessage(2);
				else handler.sendEmptyMessage(1);
			}
		}
		else
		{
			handler.sendEmptyMessage(0);
		}
		
		
	}
	

}
