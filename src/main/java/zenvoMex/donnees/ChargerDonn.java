/*
 * Loads search results off the UI thread and hands them to a list adapter. One constructor
 * prepares an address search whose kind is picked by typech and run through getAdresse; the other
 * prepares a shop product search run through listProduits, which starts a thread on this object's
 * run. Both paths first show a non-cancelable progress dialog and dismiss it once the web-service
 * reply is parsed. Only a status of "OK" with a non-empty result leads to the adapter append,
 * which is posted with runOnUiThread. recreation later merges the last fetched addresses into the
 * adapter's data.
 */
package zenvoMex.donnees;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import zenvoMex.adresses.adapter.AdresseAdapter;
import zenvoMex.adresses.webService.WSSearchAdresse;
import zenvoMex.adresses.webService.WSSearchResto;
import zenvoMex.boutique.BoutiqueAdapter;
import zenvoMex.boutique.WSBoutiqueSearch;

public class ChargerDonn implements Runnable {

    /**
     * The Activity is needed both to show the progress dialog and to post work with runOnUiThread.
     */
    private Activity context;
    private int idcat;
    private int pagination;
    private int typech;
    private String login;
    private String psw;
    private String ville;
    /**
     * Last address result parsed by the search thread, read afterwards by ajout_list and
     * recreation.
     */
    private ListAdresses list;
    private Position position;
    private AdresseAdapter adapter;
    private ProgressDialog pd;
    private Thread thread;
    private Handler handle;
    private String local;
    private String txt;

    /**
     * Product result and its adapter, used only on the path set up by the second constructor.
     */
    private ListProduit listp;
    private BoutiqueAdapter adapterb;

    public ChargerDonn(Activity context, String local, int idcat, int pagination, int typech, String login, String psw, String ville, Position position, AdresseAdapter adapter, String txt) {

        this.context = context;
        this.idcat = idcat;
        this.pagination = pagination;
        this.typech = typech;
        this.login = login;
        this.psw = psw;
        this.ville = ville;
        this.position = position;
        this.local = local;
        this.adapter = adapter;
        this.txt = txt;

    }

    /**
     * Product-search constructor: idcat, typech, position, adapter, login and psw keep their
     * defaults, so with typech 0 getAdresse would match no search type and only dismiss its
     * dialog.
     */
    public ChargerDonn(Activity context, String local, String ville, String txt, int pagination, BoutiqueAdapter adapterb) {

        this.context = context;
        this.local = local;
        this.ville = ville;
        this.txt = txt;
        this.pagination = pagination;

        this.adapterb = adapterb;

    }

    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    public int getIdcat() {
        return idcat;
    }

    public void setIdcat(int idcat) {
        this.idcat = idcat;
    }

    public int getPagination() {
        return pagination;
    }

    public void setPagination(int pagination) {
        this.pagination = pagination;
    }

    public int getTypech() {
        return typech;
    }

    public void setTypech(int typech) {
        this.typech = typech;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPsw() {
        return psw;
    }

    public void setPsw(String psw) {
        this.psw = psw;
    }

    public String getVille() {
        return ville;
    }

    public void setVille(String ville) {
        this.ville = ville;
    }

    public ListAdresses getList() {
        return list;
    }

    public void setList(ListAdresses list) {
        this.list = list;
    }

    public Position getPosition() {
        return position;
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    public AdresseAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(AdresseAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Call from the UI thread: the dialog is shown here, and the Handler below binds to the
     * calling thread's Looper.
     */
    public void getAdresse() {
        pd = ProgressDialog.show(context, "", txt, true, false);
        //on crée le thread
        thread = new Thread() {
            @Override
            public void run() {
                try {
                    // A typech other than MOSQUEE, RESTAURANT or ANNUAIRE runs no search and
                    // leaves list as it was, which is null unless setList or an earlier call
                    // filled it.
                    switch (typech) {
                        case Adresse.MOSQUEE:
                            fonctionMosquee();
                            break;
                        case Adresse.RESTAURANT:
                            fonctionRestaurant();
                            break;
                        case Adresse.ANNUAIRE:
                            fonctionAnnuaire();
                            break;
                    }

                    // Every outcome dismisses the dialog, but only status "OK" with at least one
                    // location updates the adapter; for example "OK" with zero locations falls to
                    // the last branch and changes nothing.
                    if (list == null) {
                        pd.dismiss();
                    } else if (list.getStatut() == null) {
                        pd.dismiss();
                    } else if (list.getStatut().equals("OK") && list.getLocations().size() != 0) {
                        pd.dismiss();

                        // The adapter is changed only on the UI thread, so the append is posted
                        // rather than run on this worker thread.
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ajout_list();
                            }
                        });
                    } else {
                        pd.dismiss();

                    }
                } catch (Exception e) {
                }

            }
        };
        thread.start();

        // Handler on the calling thread: a message whose what is 2 shows a short centred toast,
        // and other codes do nothing.
        handle = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case 2:
                        Toast toast = Toast.makeText(context, "nice", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        break;
                }

            }
        };

    }

    private void fonctionAnnuaire() {
        WSSearchAdresse ws = new WSSearchAdresse(local, idcat, position.getLatitude(), position.getLongitude(), ville, pagination, login, psw);
        list = ws.runJSONParser();
    }

    private void fonctionMosquee() {
        WSSearchAdresse ws = new WSSearchAdresse(local, idcat, position.getLatitude(), position.getLongitude(), ville, pagination, login, psw);
        list = ws.runJSONParser();
    }

    /**
     * Unlike the mosque and directory searches, which build the same request with login and psw,
     * the restaurant search sends no credentials.
     */
    private void fonctionRestaurant() {
        WSSearchResto ws = new WSSearchResto(local, idcat, position.getLatitude(), position.getLongitude(), ville, pagination);
        list = ws.runJSONParser();
    }

    /**
     * Passes the fetched result to the adapter's ajoutTolist; it only runs on the UI thread,
     * through the post in getAdresse.
     */
    private void ajout_list() {

        adapter.ajoutTolist(list);

    }

    /**
     * Starts a thread on this object, so run performs the product search under the same dialog
     * rules as getAdresse.
     */
    public void listProduits() {
        pd = ProgressDialog.show(context, "", txt, true, false);

        thread = new Thread(this);

        thread.start();

    }

    /**
     * When an object implementing interface <code>Runnable</code> is used to
     * create a thread, starting the thread causes the object's <code>run</code>
     * method to be called in that separately executing thread.
     * <p/>
     * The general contract of the method <code>run</code> is that it may take
     * any action whatsoever.
     *
     * @see Thread#run()
     */
    @Override
    public void run() {
        // Mirrors the checks in getAdresse for products: the dialog is dismissed in every case,
        // and adapterb is updated only for status "OK" with at least one product.
        try {
            WSBoutiqueSearch ws = new WSBoutiqueSearch(ville, pagination, local);
            listp = ws.runJSONParser();
            if (listp == null) {
                pd.dismiss();
            } else if (listp.getStatut() == null) {
                pd.dismiss();
            } else if (listp.getStatut().equals("OK") && listp.getProduits().size() != 0) {
                pd.dismiss();

                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ajout_listProduits();
                    }
                });
            } else {
                pd.dismiss();

            }
        } catch (Exception e) {
        }
    }

    private void ajout_listProduits() {

        adapterb.ajoutTolist(listp);
    }

    /**
     * Appends each location of the last result to the adapter's own data, then builds a new
     * AdresseAdapter over that merged list. Both list and adapter must be non-null, and the new
     * adapter is kept only in this object's field.
     */
    public void recreation() {

        ListAdresses lis = adapter.getData();

        // For example, 10 locations already held plus 8 fetched leave 18 in lis.
        for (int i = 0; i < list.getLocations().size(); i++) {

            lis.getLocations().add(list.getLocations().get(i));

        }

        adapter = new AdresseAdapter(context, lis, typech, idcat, ville);

    }
}
