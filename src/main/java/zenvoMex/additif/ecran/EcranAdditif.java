/*
 * Screen for searching additives by keyword as the user types and opening one in the detail
 * screen. Each edit of the search box stores the keyword and starts a worker thread that calls the
 * additive web service. The worker posts its result to a handler on the UI thread, which fills or
 * clears the list. The keyword field is the state shared by the text watcher, the worker and the
 * handler.
 */
package zenvoMex.additif.ecran;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.zenvoMex.R;

import zenvoMex.additif.webService.WSSearchAdditif;
import zenvoMex.donnees.Additif;
import zenvoMex.donnees.ListAdditif;
import zenvoMex.util.LocaleUtil;

public class EcranAdditif extends Activity implements View.OnClickListener {

  private EditText txtSearch;
  private ListView listView;
  private Button btnRetour;

  private AdditifAdapter adapter;
  private ListAdditif additifs;
  /**
   * Volatile because the worker threads read it to tell whether their reply is still wanted.
   */
  volatile String keyword = "";
  private String locale;
  String server;
  int zone;
  
  /**
   * Created while the activity is built on the UI thread, so handleMessage runs there and may
   * touch the views.
   */
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      // An emptied search box wins over any late reply: the list is cleared and the reply is
      // dropped.
      if(keyword.equals("")){
        additifs = null;
        if(adapter != null)
          adapter.recharger(null);
        return;
      }
      // The adapter is created lazily with no list on the first reply that gets past the keyword
      // check.
      if(adapter == null ){
        adapter = new AdditifAdapter(EcranAdditif.this, null);
        listView.setAdapter(adapter);
      }
      Bundle data = msg.getData();
      // The reply list is kept in the field only when present, so item clicks index the list
      // currently shown.
      ListAdditif additifs = (ListAdditif) data.getSerializable("list");
      if(additifs != null){
        adapter.recharger(additifs);
        EcranAdditif.this.additifs = additifs;
      }
      // What 10 is the failure signal from searchAdditifs and empties the list; a successful reply
      // has what 0.
      switch (msg.what) {
        case 10:
          adapter.recharger(null);
          break;
        default:
          break;
      }
    }
  };
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.additif);
    locale = LocaleUtil.getLocale(this);
    
    btnRetour    = (Button) findViewById(R.id.additif_retour);
    btnRetour.setOnClickListener(this);
    txtSearch   = (EditText)  findViewById(R.id.additif_search);
    listView   = (ListView) findViewById(R.id.liste);
    

    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> arg0, View arg1, int location, long arg3) {
        Intent intent = new Intent(EcranAdditif.this, EcranDetailAdditif.class);
        // Uses the last list shown, whose order matches the adapter rows, so the clicked position
        // maps to the same additive.
        intent.putExtra("additif", additifs.getAdditives().get(location));
        startActivity(intent);
      }
    });
    
    txtSearch.addTextChangedListener(new TextWatcher() {
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }
      public void beforeTextChanged(CharSequence s, int start,
          int count, int after) {
      }
      // Each edit starts a new background search; a reply for a keyword no longer in the box is
      // dropped, so a late older reply cannot replace a newer one.
      public void afterTextChanged(Editable s) {
          keyword = s.toString();
          if(keyword.equals("")){
            if(adapter != null)
              adapter.recharger(null);
          }else
            searchAdditifs();
      }
  });
    
    
  }
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.additif_retour:
        finish();
        break;
      default:
        break;
    }
  }
  /**
   * Network call off the UI thread; every failure path (null reply, no status, status other than
   * OK, empty list) ends in message 10; a reply for a keyword no longer in the box sends nothing.
   */
  private void searchAdditifs(){
      // The keyword is captured before the thread starts so the check after the network call
      // compares against what was searched.
      final String mot = keyword;
      Thread t = new Thread() {
      
          public void run() {
              WSSearchAdditif ws = new WSSearchAdditif(mot, locale);
              ListAdditif additifs = ws.runJSONParser();
              if(!mot.equals(keyword))
                return;
              if(additifs != null){
                if(additifs.getStatut() != null){
                  if(additifs.getStatut().equals("OK")){
                    if(additifs.getAdditives().size() != 0 ){
                      for (Additif add : additifs.getAdditives()) {
                        System.out.println(add.getTitle()+" - "+add.getCode());
                      }
                        // A new Message has what 0, which the handler treats as a result to show.
                        Message msg = new Message();
                        Bundle data = new Bundle();
                        data.putSerializable("list", additifs);
                        msg.setData(data);
                        handler.sendMessage(msg);
                    }else{
                      handler.sendEmptyMessage(10);
                    }
                  }else{
                    handler.sendEmptyMessage(10);
                  }
                }else{
                  handler.sendEmptyMessage(10);
                }
              }else{
                handler.sendEmptyMessage(10);
              }
          }
      };
      t.start();
  }
}
