/*
 * Shows the credits screen. onCreate inflates the credits layout, looks up eight text views and
 * three image buttons, and applies one asset typeface to all the text views. It then makes each
 * button open a fixed web address through an ACTION_VIEW intent. The addresses are parsed once, as
 * fields, when the activity is built, so the click handlers only wrap them in intents.
 */
package com.zalvevio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class CreditsScreen extends Activity{

	 private TextView txtCreditos;
	 private TextView txtProgramming;
	 private TextView txtMusic;
	 private TextView txtDesign;
	 private TextView txtProgramming_Author;
	 private TextView txtMusic_Author;
	 private TextView txtDesign_Author_BCS;
	 private TextView txtDesign_Author_Lola;
	 
	 private ImageButton imgBCS;
	 private ImageButton imgFacebook;
	 private ImageButton imgTwitter;
	 
	 /**
	  * Each address is read by just one button's click handler, so changing a link means editing
	  * only its field.
	  */
	 private Uri blackcornerurl=Uri.parse("http://www.examplestudio.example");
	 private Uri blackcornerFB=Uri.parse("https://www.facebook.com/examplestudio");
	 private Uri blackcornerTwitter=Uri.parse("https://twitter.com/examplestudio");
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credits_screen);
		
		// These lookups must follow setContentView, since findViewById searches the inflated
		// layout; an id absent from it yields null and the setTypeface calls below would fail.
		txtCreditos= (TextView) findViewById(R.id.txtCreditos);
		txtProgramming= (TextView) findViewById(R.id.txtProgramming);
		txtMusic= (TextView) findViewById(R.id.txtMusic);
		txtDesign= (TextView) findViewById(R.id.txtDesign); 

		txtProgramming_Author= (TextView) findViewById(R.id.txtProgramming_author);
		txtMusic_Author= (TextView) findViewById(R.id.txtMusic_author);
		txtDesign_Author_BCS= (TextView) findViewById(R.id.txtDesign_author_BCS);
		txtDesign_Author_Lola= (TextView) findViewById(R.id.txtDesign_author_Lola);
		
		imgBCS= (ImageButton) findViewById(R.id.imageButtonBCS);
		imgFacebook= (ImageButton) findViewById(R.id.imageButtonFacebook);
		imgTwitter= (ImageButton) findViewById(R.id.imageButtonTwitter);
		
		
		// Loaded once and shared by every text view; the name must match a file in the app's
		// assets.
		Typeface font= Typeface.createFromAsset(getAssets(),"GloriaHallelujah.ttf");
		

		//Pongo la tipografía apropiada		
		txtCreditos.setTypeface(font);
		
		txtProgramming.setTypeface(font);
		txtMusic.setTypeface(font);
		txtDesign.setTypeface(font);
		
		txtProgramming_Author.setTypeface(font);
		txtMusic_Author.setTypeface(font);
		txtDesign_Author_BCS.setTypeface(font);
		txtDesign_Author_Lola.setTypeface(font);
		
		imgBCS.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_VIEW lets the system choose an app to show the address; if none can
				// handle it, startActivity throws ActivityNotFoundException.
				Intent blackcorner = new Intent(Intent.ACTION_VIEW,blackcornerurl);
				startActivity(blackcorner);
			}
		});
		
		imgFacebook.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent facebook = new Intent(Intent.ACTION_VIEW,blackcornerFB);
				startActivity(facebook);
			}
		});

		imgTwitter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent twitter = new Intent(Intent.ACTION_VIEW,blackcornerTwitter);
				startActivity(twitter);
			}
		});
	}
}
