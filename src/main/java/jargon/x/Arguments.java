package jargon.x;

import java.util.HashMap;
import java.util.Map;

// A button's arguments attribute: key=value pairs separated by ';' (null or empty holds none)
public class Arguments {
    
    // Construction
    public Arguments(String arguments) {
        if (arguments!=null)
            for (String pair:arguments.split(";")) {
                int equals=pair.indexOf('=');
                if (equals>0)
                    map.put(pair.substring(0,equals).trim(),pair.substring(equals+1).trim());
                }
        }
    
    // Queries
    public boolean getArgumentBOOL(String name,boolean value) {
        String valueS=map.get(name);
        if (valueS!=null)
            value=Boolean.parseBoolean(valueS);
        return value;
        }
    
    // (private) State
    private final Map<String,String> map=new HashMap<String,String>();
    
    }
