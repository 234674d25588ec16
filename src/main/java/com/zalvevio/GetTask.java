package com.zalvevio;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.ViewGroup;

/**
 * Builds the screen on a background thread behind a non-cancelable progress dialog. It then
 * attaches views, starts the animations and launches the music on the UI thread.
 */
class GetTask extends AsyncTask<Object, Void, String> {
		
		private ProgressDialog mDialog;
		private float incremento=0.0f;
		PlayScreen context;
		
	    public GetTask(PlayScreen context, String userid) {
	    	this.context=context;	        
	    }

	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        
	        mDialog = new ProgressDialog(context);
	        mDialog.setIndeterminate(true);
	        mDialog.setMessage(context.getString(R.string.async_loading));
	        mDialog.setCancelable(false);
	        mDialog.show();        
	    }


	    protected String doInBackground(Object... objects) {
	        // Only request code 0 computes the ratios and generates the screen; any other value
	        // skips that work.
	        switch(context.PICK_REQUEST_CODE){
	        case 0: 
	        	//Guardo el ratio para poder hacer los cálculos de aumento/reducción de las animaciones
	        	context.ratio = (float)context.windowwidth/context.windowheight;
	        	context.ratioAumento = context.SCREEN_RATIO_17777*100/context.ratio;
	        	
	        	//Añado las vistas dentro de la pantalla inicial
		        context.generarMainScreen();
		        //Añado las imágenes/menú y resto de vistas
		        context.generarRecursos();
		        
	        	break;
	        default:
	        	break;
	        }
	        
	        return null;
	    }

	    protected void onPostExecute(String result) {
	        // mStartTime counts from when loading finished, not from when the task began.
	        super.onPostExecute(result);
	        
	        //Reinicio el tiempo para indicarle que comienza el contador para poder hacer el temporizador
			context.mStartTime= System.currentTimeMillis();
	        
	        context.addViews(context.vistaImagenCapaFondo);
	        context.addViews(context.vistaImagenEstrella1);
	        context.addViews(context.vistaImagenEstrella2);
	        context.addViews(context.vistaImagenEstrella3);
	        context.addViews(context.vistaImagenEstrella4);
	        context.addViews(context.vistaImagenEstrella5);   
	        
	        //ANIMACIÓN LUNA
	        //Cada elemento se coloca por separado al igual que sus eventos
	        incremento = context.PERCENT_10*context.ratioAumento/100;
	        
	      //VERSIÓN BABYCRAFT ™
	        context.moonAnimation = context.new createAnimation(R.anim.moon_animation,(int)(context.windowwidth * 0.80f),0, incremento/* *GIF Width */,"7",null);
			context.moonAnimation.vistaImagenAnimation.setOnClickListener(context.moonClickListener);
			context.moonAnimation.startAnimation();
			
			context.earthRocketEvent = context.new createSmallEvent(R.drawable.rocket_192x192,(int)(context.windowwidth * 0.15f),(int)(context.windowheight*0.05f));
			context.earthRocketEvent.colocarRecursos();
			    
		    //AÑADO LAS VISTAS DE OVNI, ALIEN Y ULTIMA VISTA    	      
		    context.addViews(context.vistaImagenOvni);
		    
		    context.addViews(context.vistaImagenCapaFrente);
		      
		    incremento = context.PERCENT_15*context.ratioAumento/100;
		    
		    //Añado la animación del alien, que recoge eventos táctiles
		    context.alienAnimation = context.new createAnimation(R.anim.alien_animation,(int)(context.windowwidth * 0.252f),(int)(context.windowheight*0.724f), incremento/* *GIF Width */,"12",context.alienTouchListener);
		    context.alienAnimation.startAnimation();
		    
		    
		    //Añado la capa para arrastrar las casas y otros elementos
		    context.addViews(context.vistaImagenDraggable);
		  	        
	        // As a later child of main_screen, the menu draws above the children added earlier.
	        context.main_screen.addView(context.linea_menu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    	   
    	   //Añado el banner publicitario después de cargar la pantalla
    	   
    	   context.cargarBanner();
    	   context.addMoPubViews(context.framePubli, context.layoutParamsPubli);

    	   // Dismissed only after every view is attached, so the half-built screen stays hidden.
    	   mDialog.dismiss();
				    	    
	    	//Lanzo la música
	    	context.playMusic();
    	    
	        
	        //Lanzo la animación del evento por primera vez
			context.ovniEvent.startEventMovement(6000);
			//Lanzo la animación de cohete
			context.earthRocketEvent.startEventMovement(4000);
	    }

	}
