package com.zalvevio;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Extends MediaPlayer, so stop, reset, prepare and start act on this object. iCancion indexes
 * listaCanciones, which holds either file paths from the media stores or asset paths under
 * "music".
 */
public class BabyMediaPlayer extends MediaPlayer{

		PlayScreen context;
		private String sRuta;
		private int iCancion= 0;
		private List<String> listaCanciones= new ArrayList<String>();
		private boolean bForceDefault= false;
		private boolean bForceDefaultEmptyPath= false;
					
		/**
		 * The song list is built here, but nothing plays until playSong or playDefault is called.
		 */
		public BabyMediaPlayer (String rutaRecibida, PlayScreen contexto){		
			context= contexto;
			
			sRuta= rutaRecibida;
			
			logd("BABYCRAFT", "Ruta recibida: " + rutaRecibida);
			
			generateMedia();
						
			setOnCompletionListener(new OnCompletionListener() {			
				@Override
				public void onCompletion(MediaPlayer mp) {
					// The random setting is read again on every completion, so a change applies
					// from the next track.
					nextSong(context.config.leerCBRandom());
				}
			});			
		}
		
		public void generateMedia(){
			if(context.config.leerCBMyMusic()){
				// An empty or null folder only sets the fallback flag, with no query. When the
				// user's-music option is off, neither flag is set and the list stays empty.
				if(sRuta== null || sRuta.isEmpty()){
					bForceDefaultEmptyPath=true;
				}else{
					generateMediaExternal();
					generateMediaInternal();
					
					//Si la lista está vacía cargo la lista de música por defecto
					if(listaCanciones.isEmpty()){
							bForceDefault= true;
					}
				}
			}
		}
		
		public void generateMediaExternal(){
			ContentResolver cr = context.getContentResolver();
			Uri uri= MediaStore.Audio.Media.EXTERNAL_CONTENT_URI; 
			String selection = MediaStore.Audio.Media.IS_MUSIC + "!= 0";
			String sortOrder = MediaStore.Audio.Media.TITLE + " ASC";
			Cursor cur = cr.query(uri, null, selection, null, sortOrder);
			if(cur!=null){
				if(cur.getCount() > 0){

					while (cur.moveToNext()) {
					    // The "emulated/legacy" prefix is rewritten first, then the folder is
					    // matched as a case-insensitive substring. For example, "/Music" also
					    // accepts "/storage/emulated/0/Music/Kids/a.mp3".
					    String data = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.DATA)).replaceFirst("emulated/legacy", "emulated/0");

					    //Añado la cancion a la lista si está en la ruta que especificó el usuario
					    //Si no está, no la añado
					    if(data.toLowerCase().contains(sRuta.toLowerCase())){
					    	listaCanciones.add(data);
					    }
					}
				}
			cur.close();			
			}
		}
	
		public void generateMediaInternal(){
			ContentResolver cr = context.getContentResolver();
			Uri uri= MediaStore.Audio.Media.INTERNAL_CONTENT_URI; 
			String selection = MediaStore.Audio.Media.IS_MUSIC + "!= 0";
			String sortOrder = MediaStore.Audio.Media.TITLE + " ASC";
			Cursor cur = cr.query(uri, null, selection, null, sortOrder);
			if(cur!=null){
				if(cur.getCount() > 0){

					while (cur.moveToNext()) {
					    // Unlike the external scan, this skips paths already added, so a song seen
					    // in both stores appears once.
					    String data = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.DATA)).replaceFirst("emulated/legacy", "emulated/0");

					    //Añado la cancion a la lista si está en la ruta que especificó el usuario
					    //Si no está, no la añado
					    if(data.toLowerCase().contains(sRuta.toLowerCase()) && !listaCanciones.contains(data)){
					    	listaCanciones.add(data);
					    }
					}
				}
			cur.close();			
			}
		}

		
		private int randomizeSong(){
			
			int iResultado= 0;
			
			Random generator = new Random();
		    
		     // With zero or one songs, the index is kept and 0 is returned. Otherwise it draws
		     // until the index differs from the current one, so a song never plays twice in a row.
		     if(listaCanciones.size() > 1){
		    	 do{
		    		 iResultado= generator.nextInt(listaCanciones.size());
		    	 }while(iResultado==iCancion);
		    	 
		    	 iCancion= iResultado;		    	 
		     }
		     
		     return iResultado;
		}

		public void playDefault(boolean random){
			//Vacío la lista en caso de que haya algún error y se hayan cargado canciones erróneas
			listaCanciones.clear();
			
			try {
				listAssetFiles("music");				
				// Drawn before the data source is set, so the index always names the track that
				// plays and the next random draw cannot repeat it.
				if(random){
					randomizeSong();
				}
				// The asset list was just cleared and rebuilt, so iCancion must be within its
				// size.
				AssetFileDescriptor descriptor = context.getAssets().openFd(listaCanciones.get(iCancion));
			        
			   setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
			   prepare();
			   descriptor.close();
			   
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			
			try {
				start();
			} catch (IllegalStateException e) {
				Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
			    e.printStackTrace();
			}
			
			
		}
	//Recorre recursivamente la carpeta de assets y añade los ficheros encontrados a la lista
			private boolean listAssetFiles(String path) {

			    String [] list;
			    boolean bState=false;
			    
			    try {
			        // An asset path with no children is added as a file, and folders are walked
			        // depth first. A listing that throws returns false, which stops the whole
			        // walk, but entries added before it stay in the list.
			        list = context.getAssets().list(path);
			        
			        if (list.length > 0) {
			            // This is a folder
			            for (String file : list) {			               
		            	 if (!listAssetFiles(path + "/" + file))
		            	 {		            	
			                  return false;
		            	 }
			            }
			        } else {
				    	 // This is a file				    	 
						listaCanciones.add(path);
				    }
			        
			        bState=true;
			    } catch (IOException e) {}
			    
			    return bState;
			}
			
		public void playSong(boolean random){

			if(random){
				playRandom();
			}else{
				playStandard();
			}
		}
		
		private void playStandard(){
			try {
				if(!context.config.leerCBMyMusic()){
					AssetFileDescriptor descriptor = context.getAssets().openFd(listaCanciones.get(iCancion));
					setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
					prepare();
					descriptor.close();
					
				}else{
					// Both fallbacks append the assets without clearing the list and turn the
					// stored user's-music option off, so later calls take the asset branch at the
					// top. The toast tells which case applied.
					if (bForceDefault){
						listAssetFiles("music");
						context.config.guardarCBMyMusic(false);
						AssetFileDescriptor descriptor = context.getAssets().openFd(listaCanciones.get(iCancion));
						setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
						prepare();
						descriptor.close();
						Toast.makeText(context, R.string.folder_empty, Toast.LENGTH_LONG).show();
					}else{ 
						if(bForceDefaultEmptyPath){
							listAssetFiles("music");
							context.config.guardarCBMyMusic(false);
							AssetFileDescriptor descriptor = context.getAssets().openFd(listaCanciones.get(iCancion));
							setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
							prepare();
							descriptor.close();
							Toast.makeText(context, R.string.path_empty, Toast.LENGTH_LONG).show();
						}else{					
							// User songs play straight from their file path. Assets need a
							// descriptor with offset and length because they live inside the
							// package.
							setDataSource(listaCanciones.get(iCancion));
							prepare();
						}
					}
				}
				    start();
				} catch (IllegalArgumentException e) {
					Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
				    e.printStackTrace();
				} catch (SecurityException e) {
					Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
				     e.printStackTrace();
				} catch (IllegalStateException e) {
					Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
				     e.printStackTrace();
				} catch (IOException e) {
					    Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
				    e.printStackTrace();
				}
		}
		
		private void playRandom(){
			randomizeSong();
			playStandard();
		}
		
		public void nextSong(boolean random){
			//Paro la cancion actual
			stopSong();
			//Reseteo la cancion 
			resetSong();			
			
			if(random){
				nextSongRandom();
			}else{
				//Incremento el valor para ir a la siguiente canción
				iCancion++;
				
				//Si estoy en la última canción, activo la primera de las canciones del listado
				if(iCancion > listaCanciones.size() - 1){
					// Wraps past the end, so with 5 songs index 4 goes to 0.
					iCancion=0;				
				}
				playSong(random);
			}
		}
		
		private void nextSongRandom(){
			randomizeSong();
			playStandard();
		}
		
		public void previousSong(boolean random){
			//Paro la cancion actual
			stopSong();
			//Reseteo la cancion
			resetSong();			
						
			// In random mode, previous also picks another random song rather than going back.
			if(random){
				nextSongRandom();
			}else{
				//Decremento el valor para ir a la canción anterior
				iCancion--;
				
				//Si estoy en la primera canción, activo la última de las canciones del listado
				if(iCancion < 0){
					// Wraps below zero, so with 5 songs index 0 goes to 4.
					iCancion=listaCanciones.size() - 1;				
				}
				playSong(random);
			}
		}
		
		public void stopSong(){
			stop();
		}
		
		public void resetSong(){
			reset();
		}
		
		public void logd(String TAG, String MSG){
		}
}
