package jargon.x.android;

import android.annotation.SuppressLint;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

// Data models
@SuppressLint("UseSparseArrays")
class Model {
    /**
     * Each type has its own map, so one key can hold an int and a string independently. The
     * maps are synchronized, as requests and queries come from any thread.
     */
    final static Map<Integer,Integer> mapINT=Collections.synchronizedMap(new HashMap<Integer,Integer>());
    final static Map<Integer,Float> mapFLOAT=Collections.synchronizedMap(new HashMap<Integer,Float>());
    final static Map<Integer,Boolean> mapBOOL=Collections.synchronizedMap(new HashMap<Integer,Boolean>());
    final static Map<Integer,String> mapSTRING=Collections.synchronizedMap(new HashMap<Integer,String>());
    }
