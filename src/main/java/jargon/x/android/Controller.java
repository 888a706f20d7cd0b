/*
 * Fronts the typed maps in Model. Static queries read them directly, and requests through the
 * singleton write a value and then tell each registered Receiver which key changed. The receiver
 * set is guarded by its own lock, so register and unregister may come from any thread.
 */
package jargon.x.android;

import java.util.HashSet;
import java.util.Set;

public class Controller {
    
    // Singleton
    public static final Controller instance=new Controller();
    private Controller() {
        }
    
    // Registration/de-registration
    public void register(Receiver r) {
        synchronized (receivers) {
            receivers.add(r);
            }
        }
    public void unregister(Receiver r) {
        synchronized (receivers) {
            receivers.remove(r);
            }
        }
    
    // Queries
    public static int queryINT(int key) {
        // A missing key yields -1, so a stored -1 cannot be told apart from no value; the float
        // and boolean queries follow the same pattern with -1.0f and false.
        int value=-1;
        Integer valueI=Model.mapINT.get(key);
        if (valueI!=null)
            value=valueI;
        return value;
        }
    public static float queryFLOAT(int key) {
        float value=-1.0f;
        Float valueF=Model.mapFLOAT.get(key);
        if (valueF!=null)
            value=valueF;
        return value;
        }
    public static boolean queryBOOL(int key) {
        boolean value=false;
        Boolean valueB=Model.mapBOOL.get(key);
        if (valueB!=null)
            value=valueB;
        return value;
        }
    public static String querySTRING(int key) {
        String value=null;
        String valueS=Model.mapSTRING.get(key);
        if (valueS!=null)
            value=valueS;
        return value;
        }
    
    // Requests
    public void requestINT(int key,int value) {
        Model.mapINT.put(key,value);
        // Writing before notifying means a receiver that queries this key inside modified sees the
        // new value.
        modified(key);
        }
    public void requestFLOAT(int key,float value) {
        Model.mapFLOAT.put(key,value);
        modified(key);
        }
    public void requestBOOL(int key,boolean value) {
        Model.mapBOOL.put(key,value);
        modified(key);
        }
    public void requestSTRING(int key,String value) {
        Model.mapSTRING.put(key,value);
        modified(key);
        }
    // Notifies receivers only when called on the UI thread
    private void modified(int key) {
        Receiver array[]=new Receiver[0];
        synchronized (receivers) {
            // Copying under the lock and calling receivers outside it lets a receiver unregister
            // itself during its callback without a concurrent modification.
            array=receivers.toArray(array);
            }
        if ((array!=null)&&Util.isUIThread())
            for (Receiver r:array)
                if (r!=null)
                    r.modified(key);
        }
    
    // (private) State
    private final Set<Receiver> receivers=new HashSet<Receiver>();
    
    }
