/*
 * Registration screen that collects sign-up fields from numbered Controller properties and sends
 * them as an XUser. Picking a date writes year, month and day into properties 66, 65 and 64, and a
 * short, locale-formatted date into 63. Once 63 is non-blank, reopening the picker starts from the
 * stored values. Property 126 reads the fields back, checks them through XUser setters and hands
 * them to RegisterSubmitAsyncTask.
 */
package com.obtatra.punchcard.x.screen;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.widget.DatePicker;

import com.obtatra.punchcard.R;
import com.obtatra.punchcard.x.XUser;

import jargon.x.android.Controller;
import jargon.x.android.DBG;
import jargon.x.android.Util;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class Register extends Screen implements DatePickerDialog.OnDateSetListener
{
 @Override
 protected void onCreate(Bundle savedInstanceState)
 { super.onCreate(savedInstanceState);
   setContentView(R.layout.xregister);
   RegisterAsyncTask task = new RegisterAsyncTask();
   task.execute();
 }
 
 /**
  * Screen's handling runs first. Then property 1 moves to the class named in property 1 and
  * finishes this screen, 125 opens the picker and 126 submits.
  */
 public void modified(int property)
 { super.modified(property);
   switch(property)
   { case 1:screen(true);break;
     case 125:dobpicker();break;
     case 126:submit();break;
     default:break;
   }
 }

 @Override
 public void onDateSet(DatePicker view,int year,int monthOfYear,int dayOfMonth)
 { dob(year,monthOfYear,dayOfMonth);
 }

 @Override
 protected void onDestroy()
 { super.onDestroy();
 }
 
 /**
  * The month is zero-based, as DatePickerDialog reports it and as Date.setMonth expects, so it is
  * stored and reused unchanged. Example: 1990, 1, 28 stores 1990/1/28 and a short date for 28
  * February 1990.
  */
 private static void dob(final int year,final int month,final int day)
 { Controller.instance.requestINT(66,year);
   Controller.instance.requestINT(65,month);
   Controller.instance.requestINT(64,day);
   Date date = new Date();
   // Day 1 first, so that neither today's day nor Feb 29 overflows the year or month set below.
   date.setDate(1);
   // Date.setYear expects the year minus 1900
   date.setYear(year-1900);
   date.setMonth(month);
   date.setDate(day);
   DateFormat dateformat = DateFormat.getDateInstance(DateFormat.SHORT);
   String dob = dateformat.format(date);
   Controller.instance.requestSTRING(63,dob);
 }
 
 private void dobpicker()
 { try
   { String currentvalue = Controller.querySTRING(63);
     // default to today unless a date of birth was already picked
     Calendar calendar = Calendar.getInstance();
     int year = calendar.get(Calendar.YEAR);
     int month = calendar.get(Calendar.MONTH);
     int day = calendar.get(Calendar.DAY_OF_MONTH);
     if(Util.isBlank(currentvalue)==false)
     { year = Controller.queryINT(66);
       month = Controller.queryINT(65);
       day = Controller.queryINT(64);
     }
     // This activity is both the context and the listener, so a picked date reaches dob() through
     // onDateSet.
     DatePickerDialog datepickerdialog = new DatePickerDialog(this,this,year,month,day);
     datepickerdialog.setCancelable(true);
     datepickerdialog.setCanceledOnTouchOutside(true);
     datepickerdialog.show();
   }
   catch(Exception x)
   { DBG.m(x);
   }
 }
 
 private static void submit()
 { String registername = Controller.querySTRING(58);
   String registernumber = Controller.querySTRING(60);
   String registerpassword1 = Controller.querySTRING(61);
   String registerpassword2 = Controller.querySTRING(62);
   String registerdob = Controller.querySTRING(63);
   String registergender = Controller.querySTRING(67);
   XUser xuser = new XUser();
   try
   { xuser.setNames(registername);
     xuser.setNumber(registernumber);
     // Both password entries go to setPassword. A BadPasswordException skips creating the task and
     // sets property 4 to 7 instead.
     xuser.setPassword(registerpassword1,registerpassword2);
     xuser.setDOB(registerdob);
     xuser.setGender(registergender);
     RegisterSubmitAsyncTask task = new RegisterSubmitAsyncTask(xuser);
     task.execute();
   }
   catch(XUser.BadPasswordException x)
   { Controller.instance.requestINT(4,7);
   }
   // Runs after the try block, whether or not the task was started.
   DBG.m("REGISTER SUBMIT: "+registername+","+registernumber+","+registerdob+","+registergender);
 }
  
}
