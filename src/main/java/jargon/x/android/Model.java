package jargon.x.android;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

// Data models
@SuppressLint("UseSparseArrays")
class Model {
    /**
     * Each type has its own map, so one key can hold an int and a string independently.
     */
    final static Map<Integer,Integer> mapINT=new HashMap<Integer,Integer>();
    final static Map<Integer,Float> mapFLOAT=new HashMap<Integer,Float>();
    final static Map<Integer,Boolean> mapBOOL=new HashMap<Integer,Boolean>();
    final static Map<Integer,String> mapSTRING=new HashMap<Integer,String>();
    }
