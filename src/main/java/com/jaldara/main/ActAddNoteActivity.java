/*
 * Lets the user create or edit a note made of a title, one text block and any number of images,
 * shown as rows in the vertical LinearLayout R.id.l_in_s. onCreate either adds one empty text row
 * or rebuilds the rows from DEFINE.theNote through setEditView. addImg starts the camera or an
 * image picker, and onActivityResult decodes, scales and appends an image row. Each image row's
 * tag and its delete button's content description hold the row's child index, and resetTag
 * renumbers them after a removal so they keep matching. Saving walks the rows on a worker thread
 * and hands the built Note to an add or update thread; deleting uses a delete thread, and both
 * wait for that thread before finishing.
 */
package com.jaldara.main;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Spreeeed.zodiac.R;
import com.jaldara.app.BaseActivity;
import com.jaldara.sqlite.Note;
import com.jaldara.sqlite.Note_Atts;
import com.jaldara.thread.NoteAddThread;
import com.jaldara.thread.NoteDeleteThread;
import com.jaldara.thread.NoteUpdateThread;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ActAddNoteActivity extends BaseActivity
{
	/**
	 * Request codes for startActivityForResult. onActivityResult uses them only to choose where
	 * the image Uri comes from: the picker's result intent for 20, the stored photoUri for 10.
	 */
	private static final int TAKE_PICTURE_RESULT_CODE = 10;
	private static final int SELECT_PICTURE_RESULT_CODE = 20;
	
	Context theContext;
	/**
	 * Null when creating a new note, otherwise the note being edited; copied from DEFINE.theNote
	 * in onCreate and used to choose between add and update, and to supply the id to delete.
	 */
	Note theNote;	
	Uri photoUri;
	private ProgressDialog progressDialog;

	ListView subjectList;
	/**
	 * Target width in pixels for scaled images; the 1600 default is replaced by the display width
	 * in onCreate.
	 */
	int IMAGE_WIDTH = 1600;
	/**
	 * Starts as one text entry with seq 0 for a new note, or as the stored note's attachments when
	 * editing; the save handler builds its own list from the layout rows.
	 */
	ArrayList<Note_Atts> nAtts = new ArrayList<Note_Atts>();
	int count = 0;
	/**
	 * Shows a two-item chooser. Item 0 starts the camera with EXTRA_OUTPUT pointing at a new file,
	 * and item 1 starts ACTION_GET_CONTENT for any image type; both results come back through
	 * onActivityResult.
	 */
	public void addImg(View view) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(theContext);
		final CharSequence[] items = {"拍攝照片","選擇照片"};
		alertDialogBuilder.setTitle("選擇圖片來源");
		alertDialogBuilder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				
				Log.e("item ", item + " , " + items[item]);
				if(item==0){
					Intent intent_camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The millisecond timestamp gives each capture its own file; photoUri is kept
					// in a field, and in the saved state should the activity be recreated while
					// the camera runs, because onActivityResult reads it when the camera returns.
					File imageFile = new File(Environment.getExternalStorageDirectory(), new Date().getTime() + ".jpg");
					photoUri = Uri.fromFile(imageFile);
					intent_camera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
					startActivityForResult(intent_camera, TAKE_PICTURE_RESULT_CODE);	
				}else if(item==1){
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);

					startActivityForResult(intent, SELECT_PICTURE_RESULT_CODE);	
				}
				
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
	
	private void conbineEdtext(int i){
		LinearLayout ll = (LinearLayout) findViewById(R.id.l_in_s);
		
		ll.getChildAt(i-1);
	}

	
	/**
	 * Asks for confirmation first. A note that was never saved is simply closed with RESULT_OK; a
	 * stored one is deleted by id on a NoteDeleteThread, and this UI-thread handler waits for it
	 * before finishing.
	 */
	public void deleteNote(View view){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(theContext);

		// set dialog message
		alertDialogBuilder.setMessage("確定要刪除筆記嗎？")
				.setCancelable(false)
				.setPositiveButton("確定",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						if(theNote==null){
							dialog.cancel();
							setResult(Activity.RESULT_OK);
							finish();
						}else{
							NoteDeleteThread t = new NoteDeleteThread(theContext, theNote.getId());							
							t.start();
							// Joins the thread, so the result is set after the delete thread has
							// ended even when it ends before this waits.
							synchronized (t) {
								try {
									t.join();
								} catch (InterruptedException e) {
									
								}
							}	
							setResult(Activity.RESULT_OK);
							finish();
						}
					}
				  })
				.setNegativeButton("取消",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						dialog.cancel();
					}
				});

			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();

			// show it
			alertDialog.show();	
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			
			
			final LinearLayout ll = (LinearLayout) findViewById(R.id.l_in_s);
			LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			View viewI = inflater.inflate(R.layout.note_image_item, null);
			ImageView imageDelete = (ImageView) viewI.findViewById(R.id.subject_select);
			

			// Finds the row whose tag equals this button's content description, removes it, then
			// renumbers. Example: rows are text 0 and images 1, 2 and 3; deleting "2" removes that
			// row, the old row 3 moves to index 2, and resetTag retags it "2".
			imageDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					
					//快要被 combine 的 etext
					final LinearLayout ll = (LinearLayout) findViewById(R.id.l_in_s);
			
						  String theID = (String) view.getContentDescription();
				
						  for(int i=0; i<ll.getChildCount(); i++){
								View tempV = ll.getChildAt(i);
								if(tempV.getTag()!=null){
									Log.e("tempV.getTag()",""+tempV.getTag());
									if(tempV.getTag().equals(theID)){
										conbineEdtext(i);
										
										ll.removeView(tempV);
										break;										
									}
								}
								
						  }
						  resetTag();
				}
				});
			
			
			
			// A camera result carries no Uri here; photoUri already names the file given as
			// EXTRA_OUTPUT in addImg, or was restored from the saved state.
			if(requestCode == SELECT_PICTURE_RESULT_CODE){
				photoUri = data.getData();
				
			}
			
			Log.e("uri", photoUri.toString());
			int degree =  getBitmapDegree(photoUri);
			

			ContentResolver cr = getContentResolver();
			try
			{
				Bitmap bitmap = BitmapFactory
						.decodeStream(cr.openInputStream(photoUri));
				
		         // The rate is width over IMAGE_WIDTH rounded to two decimals, and the height is
		         // divided by it to keep the aspect ratio. Example: a 3264x2448 bitmap with
		         // IMAGE_WIDTH 1080 gives 3.0222, rounded to 3.02, so the height is 2448 / 3.02 =
		         // 810 and the result is 1080x810.
		         double resizeRate = Math.round(100.0 * bitmap.getWidth() / IMAGE_WIDTH) / 100.0;
		         
		         int rHeight = (int) (((double)bitmap.getHeight()) / resizeRate);
		        
		         Log.e("resizeRate",""+resizeRate);
		         Log.e("height",""+rHeight);
		         Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap,IMAGE_WIDTH, rHeight, true);
		         
				ImageView imageView = (ImageView) viewI.findViewById(R.id.img_content);

				// When a rotation is needed, the bitmap at its decoded size is rotated and shown
				// instead of the scaled copy.
				if (degree != 0) // 旋轉圖片
				{
					imageView.setImageBitmap(rotateBitmapByDegree(bitmap, degree));
				} else {
					imageView.setImageBitmap(resizedBitmap);
				}
			}
			catch(FileNotFoundException e)
			{
				Log.e("Exception", e.getMessage(),e);
			}
			
			
			ll.addView(viewI);	
			

			// Just after addView, the index is the last position; the delete handler compares the
			// tag with the button's content description to find the row.
			int idx = ll.indexOfChild(viewI);
			imageDelete.setContentDescription(idx+"");
			
			viewI.setTag(Integer.toString(idx));
			
			
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("photoUri", photoUri);
	}
	/**
	 * Returns 90, 180 or 270 for the matching Exif orientation and 0 for everything else,
	 * including a missing tag or a read failure. The image is read through the content resolver,
	 * so a picker's content Uri works as well as the camera's file Uri.
	 */
	private int getBitmapDegree(Uri uri) {
		
	    int degree = 0;
	    
	    try {
	    
	        InputStream in = getContentResolver().openInputStream(uri);
	        ExifInterface exifInterface = new ExifInterface(in);
	        // ExifInterface reads the tags while it is constructed, so the stream can be closed
	        // before the attribute is queried.
	        in.close();
	    
	        int orientation = exifInterface.getAttributeInt(
	        
	                ExifInterface.TAG_ORIENTATION, 
	        
	                ExifInterface.ORIENTATION_NORMAL);
	     
	        switch (orientation) {
	      
	        case ExifInterface.ORIENTATION_ROTATE_90:
	        	degree = 90;
	            break;
	            
	        case ExifInterface.ORIENTATION_ROTATE_180:
	        	degree = 180;
	            break;
	            
	        case ExifInterface.ORIENTATION_ROTATE_270:
	        	degree = 270;
	            break;
	     
	        }
	        
	    } catch (IOException e) {
	        // On a read failure, degree stays 0 and the image is treated as unrotated.
	        e.printStackTrace();
	    }
	    
	    return degree;
	}
	
	/**
	 * 旋轉圖片
	 * @param bm 原始圖片
	 * @param degree 旋轉角度，可正可負
	 * @return 旋轉后的圖片
	 */
	public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
		// When createBitmap throws OutOfMemoryError, the original bitmap is returned unchanged.
		// When a new bitmap is made, the input is recycled, so callers must not use bm afterwards;
		// if createBitmap returns the same object, it is kept.
		Bitmap returnBm = null;
		
		// 根據旋轉角度，生成旋轉矩陣
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		try {
			// 將原始圖片按照旋轉矩陣進行旋轉，并得到新的圖片
			returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {
		}
		if (returnBm == null) {
			returnBm = bm;
		}
		if (bm != returnBm) {
			bm.recycle();
		}
		return returnBm;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_note);

		DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Scaling images to the display width makes them fill the screen horizontally.
		IMAGE_WIDTH = dm.widthPixels;
		theContext = this;		
		theNote = DEFINE.theNote;	
		// Restores the camera target so a result that arrives after recreation can still be read.
		if (savedInstanceState != null)
			photoUri = savedInstanceState.getParcelable("photoUri");
				
		final LinearLayout ll = (LinearLayout) findViewById(R.id.l_in_s);
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(
			       Context.LAYOUT_INFLATER_SERVICE);
			   
		
		// A new note starts with a single empty text row at index 0. The save handler reads child
		// 0 as text and every later child as an image, so this row has to stay first.
		if(theNote==null){
			View view = inflater.inflate(R.layout.note_etxt_item, null);
						
		
			
			ll.addView(view);
			
			Note_Atts _att = new Note_Atts();
			_att.setSeq(0);
			_att.setType("text");
			nAtts.add(_att);
			count++;
			
		}else{
			nAtts =  theNote.getAtts();
			setEditView();
		}

		findViewById(R.id.img_delete).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				deleteNote(view);
			}
		});
		
		
		
		findViewById(R.id.img_photo).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				addImg(view);
			}
		});
		
		ActionBar actionBar = getActionBar();
		actionBar.setTitle("");
		actionBar.setDisplayShowHomeEnabled(false);

		actionBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.cz_top_bar_edit));
		actionBar.setCustomView(R.layout.actionbar_add_note);
		actionBar.setDisplayShowCustomEnabled(true);
		
		View v = actionBar.getCustomView();
		final TextView btnCancel = (TextView) v.findViewById(R.id.btn_main_set_cancel);
		btnCancel.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
				setResult(Activity.RESULT_CANCELED);
				finish();
				
			}
		});
		
		final TextView btnSetSubject = (TextView) v.findViewById(R.id.btn_main_add_event);
		btnSetSubject.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The dialog is shown on the UI thread; the note is then built and stored on a
				// separate thread, which dismisses the dialog when it is done.
				showProgress("儲存中...");
				Thread thread = new Thread(new Runnable()
				{
					public void run()
					{
						Note _node = new Note();
						EditText _ETTitle = (EditText)findViewById(R.id.etxt_title);
						_node.setName(_ETTitle.getText().toString());
						// Keeps the current time of day but takes the year and day of year from
						// DEFINE.SHOW_DATE; for example, saving while day 45 is shown stores day
						// 45 with the current clock time. YEAR is set before DAY_OF_YEAR so the
						// day is counted within the shown year.
						java.util.Calendar _now = Calendar.getInstance();  
						_now.set(Calendar.YEAR, DEFINE.SHOW_DATE.get(Calendar.YEAR));  
						_now.set(Calendar.DAY_OF_YEAR, DEFINE.SHOW_DATE.get(Calendar.DAY_OF_YEAR));
						

						_node.setDate(_now.getTime());
						
						
						
			           ArrayList<Note_Atts> atts = new ArrayList<Note_Atts>();
			           LinearLayout ll = (LinearLayout) findViewById(R.id.l_in_s);
				
						// Each row's seq is its child position. The text is encoded with the
						// default charset, which on Android is UTF-8 and matches the decoding in
						// setEditView.
						for(int i=0; i<ll.getChildCount(); i++){
							Note_Atts _att = new Note_Atts();
							View tempV = ll.getChildAt(i);
							
			                 
							_att.setSeq(i);
							if(i==0){
								_att.setType("text");
								EditText etext = (EditText) tempV.findViewById(R.id.etxt_note);
								
								String textpre = etext.getText().toString();
								_att.setByteArray(textpre.getBytes());
								
							}else{
								_att.setType("img");
								ImageView image = (ImageView) tempV.findViewById(R.id.img_content);
								// The image is taken from the view's drawing cache, so what is
								// stored is the bitmap as rendered at the view's size. PNG is
								// lossless, so the quality argument of 0 has no effect.
								image.buildDrawingCache();
								Bitmap bm=image.getDrawingCache();
								ByteArrayOutputStream bos = new ByteArrayOutputStream();
								bm.compress(Bitmap.CompressFormat.PNG, 0, bos);  
								byte[] bArray = bos.toByteArray();  
								_att.setByteArray(bArray);
								
							}
							atts.add(_att);
							
						}				
						_node.setAtts(atts);
						// A new note is inserted; an edited one is stored under theNote's id by an
						// update. In both cases the thread is joined before RESULT_OK is set.
						if(theNote==null){
							NoteAddThread t = new NoteAddThread(theContext,	_node);
							t.start();
							// Joins the thread, even when it ends before this waits, before
							// setting RESULT_OK.
							synchronized (t) {
								try {
									t.join();
								} catch (InterruptedException e) {
									
								}
							}

						}else{
							_node.setId(theNote.getId());
							NoteUpdateThread t = new NoteUpdateThread(theContext, _node);							
							t.start();
							synchronized (t) {
								try {
									t.join();
								} catch (InterruptedException e) {
									
								}
							}
						}
						setResult(Activity.RESULT_OK);
						
						// Dialogs must be touched on the UI thread, so the dismissal is posted
						// there, while finish is called directly from the worker.
						runOnUiThread(new Runnable()
						{
							public void run()
							{
								progressDialog.dismiss();
							}
						});
						
						finish();
					}
				});
				thread.start();
				
			}
		});
		
		
	}
	
	/**
	 * Sets every child's tag to its current index. Children after 0 are image rows, whose delete
	 * buttons get the same index as content description; child 0 is the text row and has no such
	 * button.
	 */
	private void resetTag(){
		LinearLayout ll = (LinearLayout) findViewById(R.id.l_in_s);
		for(int i=0; i<ll.getChildCount(); i++){
			final View tempV = ll.getChildAt(i);
			tempV.setTag(Integer.toString(i));
			if(i!=0){
				ImageView imageDelete = (ImageView) tempV.findViewById(R.id.subject_select);
				imageDelete.setContentDescription(i+"");
			}
			
			
		}
	}
	
	/**
	 * Attachment 0 is shown as UTF-8 text and each later one as an image decoded from its stored
	 * bytes. Image rows get the same delete handler and index tagging as rows added in
	 * onActivityResult, so both kinds renumber together.
	 */
	private void setEditView(){
		EditText _ETTitle = (EditText)findViewById(R.id.etxt_title);
		_ETTitle.setText(theNote.getName());
		ArrayList<Note_Atts> _atts =  theNote.getAtts();
		final LinearLayout ll = (LinearLayout) findViewById(R.id.l_in_s);
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(
			       Context.LAYOUT_INFLATER_SERVICE);
		for(int i=0;i<_atts.size();i++){
			if(i==0){
				View view = inflater.inflate(R.layout.note_etxt_item, null);
				EditText etext = (EditText) view.findViewById(R.id.etxt_note);
				try {
					String _desc = new String(_atts.get(i).getByteArray(),"UTF-8");
					etext.setText(_desc);
					ll.addView(view);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				
			}else{
				View viewI = inflater.inflate(R.layout.note_image_item, null);
				ImageView imageDelete = (ImageView) viewI.findViewById(R.id.subject_select);
				
				imageDelete.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						
						//快要被 combine 的 etext
						final LinearLayout ll = (LinearLayout) findViewById(R.id.l_in_s);
				
							  String theID = (String) view.getContentDescription();
					
							  for(int i=0; i<ll.getChildCount(); i++){
									View tempV = ll.getChildAt(i);
									if(tempV.getTag()!=null){
										Log.e("tempV.getTag()",""+tempV.getTag());
										if(tempV.getTag().equals(theID)){
											conbineEdtext(i);
											
											ll.removeView(tempV);
											
											
											break;										
										}
									}
									
							  }
							  resetTag();
					}
					});
				
				ImageView imageView = (ImageView) viewI.findViewById(R.id.img_content);
				byte[] _ba = _atts.get(i).getByteArray();
				Bitmap bitmap = BitmapFactory.decodeByteArray(_ba, 0, _ba.length);
				imageView.setImageBitmap(bitmap);				
				ll.addView(viewI);
				
				int idx = ll.indexOfChild(viewI);
				imageDelete.setContentDescription(idx+"");
				viewI.setTag(Integer.toString(idx));
				
					
				
			}
		}
		
		
		
	}
	
	private void updateCurrentViewPager()
	{
		// Clears the shared DEFINE.theDayViewAdapter reference whenever one is set.
		if(DEFINE.theDayViewAdapter != null)
		{
			DEFINE.theDayViewAdapter = null;
		}
	}
	
	private void showProgress(String message)
	{
		// Creates a new dialog on each call and keeps it in progressDialog, which the save thread
		// dismisses.
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("新增筆記");
		progressDialog.setMessage(message);
		progressDialog.show();
	}
}
