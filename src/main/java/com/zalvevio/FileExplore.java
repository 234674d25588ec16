package com.zalvevio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Folder picker shown as one list dialog of non-hidden, non-empty folders. Choosing the select
 * entry returns the folder in the "Path_Selected" extra with RESULT_OK, and back returns
 * RESULT_CANCELED. The folder and its history are kept in preferences so the picker reopens where
 * it was left.
 */
public class FileExplore extends Activity {

	    private static final int DIALOG_LOAD_FILE = 1000;

	    ListAdapter adapter;
	    private SharedPreferences preferencias;
		private PreferenciasConfiguracion config;
		
		ArrayList<String> folderHistory = new ArrayList<String>();
		private Boolean firstLvl = true;
	    private static final String TAG = "F_PATH";

	    private Item[] fileList;
	    private File path = null;
	    private String chosenFile;
	    private String lastValidPath="";
	    
	    private Gson gson=new Gson();

	    @SuppressLint("NewApi")
		@Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);

	        requestWindowFeature(Window.FEATURE_NO_TITLE); //Ocultar título
	        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	        
	        
	        //Preferencias para poder leer el tipo de navegación que se quiere utilizar
		    preferencias = getSharedPreferences("config", MODE_PRIVATE);
		    config= new PreferenciasConfiguracion(preferencias);
		    

	            // Starts at the root, which select then returns as "/", unless the saved folder is
	            // not "/" and still exists. Only then is the history restored and the move up entry
	            // shown, so that stack always leads back from the restored folder.
	            path = new File("/");
	            lastValidPath=config.leerPathDialogFolder();
	            
	           logd("DIRECTORIOS", "lastValidPath recuperado: " + lastValidPath);
	            
	           File pathfile= new File(lastValidPath);
	           
	           //Cargo la carpeta por defecto o la guardada anteriormente
	           if(lastValidPath.equals("/") || !pathfile.exists()){
	        	   lastValidPath = "";
	           }else{
	        	   path = new File(lastValidPath);	  
	        	   
	        	   Type type = new TypeToken<ArrayList<String>>(){}.getType();//Creo el objeto tipo
	        	   
	        	   folderHistory = gson.fromJson(config.leerJSonFolder(), type);//Saco el arraylist del fichero de preferencias
	        	   
	        	   firstLvl = false;
	           }
	            
	           loadFileList();

	            showDialog(DIALOG_LOAD_FILE);

	    }

	    private void loadFileList() {	    	
	    	
	        /**
	         * Se comprueba que ruta existe y se guardan los directorios dentro de un array para
	         * facilitar su uso a la hora de cargar el menú contextual con la lista de archivos/directorios
	         */
	    	logd("DIRECTORIOS", "-----------------------------------------------------");
	    	logd("DIRECTORIOS", "Path en loadFilelist: " + path);
	    	
	        if(path.exists()) {

	            FilenameFilter filter = new FilenameFilter() {
	                @Override
	                public boolean accept(File dir, String filename) {
	                    File sel = new File(dir, filename);
	                    boolean bVacio=false;
	                    
	                    // listFiles returns null for an unreadable folder, so unreadable folders
	                    // are hidden just like empty ones.
	                    File[] contents = sel.listFiles();
	           
	                    if (contents == null || contents.length == 0)
	                      bVacio=true;
	                    
	                    return (sel.isDirectory() && !sel.isHidden() && !bVacio);
	                }
	            };

	            //Guardo en el array fList el listado de los archivos/carpetas de la carpeta seleccionada
	            //Filtro el listado para que solo me guarde los directorios que no están vacíos
	            String[] fList = path.list(filter);
	            // list returns null for a folder that can't be read, which then shows no folders.
	            if (fList == null) fList = new String[0];
	            // String order is by character code, so names starting in uppercase come before
	            // lowercase ones.
	            Arrays.sort(fList); //Orden alfabético
	            
	            //Añado la opción de seleccionar la carpeta actualmente mostrada
	            if(fList.length>0){
	            	// Slot 0 is always the select entry, so fileList[i] is fList[i-1]. An empty
	            	// folder still gets that one entry.
	            	fileList = new Item[fList.length+1];
	            }else{
	            	fileList = new Item[1];	            	
	            }
	            
	            /**
	             * Después de guardar los directorios dentro del array y convertirlos a Item para incluir el icono,
	             * comprobaré si la ruta seleccionada tiene padre para mostrar la 
	             * opción de retroceder(move up)
	             */
	            for(int ind = 0; ind < fileList.length; ind++) {
	                if(ind == 0){ //Inicializo la posición inicial con la opción de seleccionar la carpeta 
	                    fileList[ind] = new Item(getApplicationContext().getString(R.string.select_folder), R.drawable.directory_select);
	                }else{	                	
	                    fileList[ind] = new Item(fList[ind-1], R.drawable.file_icon);

	                    // Convierto cada entrada a Item para guardar el icono
	                    File sel = new File(path, fList[ind-1]);
	                    if(sel.isDirectory()){
	                        fileList[ind].icon = R.drawable.directory_icon;
	                        logd("DIRECTORY", fileList[ind].file);
	                    }else{
	                    	logd("FILE", fileList[ind].file);
	                    }
	                }

	            }
	            // Above the root level everything shifts by one: index 0 is move up and index 1 is
	            // select. For example, 3 folders give 5 entries.
	            if(!firstLvl){
	                //En este punto fileList existe, pero no tiene la opción de "Move Up".
	                //Solo los directorios llegan hasta aquí, por lo que sabemos seguro que es un directorio. 
	                //Pero si está comprobando el Path me fallará el padre. Si uso el verdadero path no aceptará android el directorio
	                Item temp[] = new Item[fileList.length + 1]; //El array temp tiene una posición más que el array original fList
	                
	                //Recorro todas las posiciones y las traslado al array temporal
	                //El array empieza en la posición +1 para dejar la posición libre para la función de Move Up
	                for (int i = 0; i < fileList.length; i++) {
	                    temp[i + 1] = fileList[i];
	                }
	                
	                //Añado o (Move Up)
	                //Creo el nuevo Item con el texto, la función y el icono
	                temp[0] = new Item(getApplicationContext().getString(R.string.up_folder), R.drawable.directory_up);
	                fileList = temp;
	            }

	        }else {
	            Log.e(TAG, "path does not exist"); 
	        }

	        //Se crea el adaptador 
	        adapter = new ArrayAdapter<Item>(this,
	                android.R.layout.select_dialog_item, android.R.id.text1, fileList) {
	            @Override
	            public View getView(int position, View convertView, ViewGroup parent) {
	                //Modifico las caracteristicas de las propiedades de cada item para añadir el icono
	                View view = super.getView(position, convertView, parent);
	                TextView textView = (TextView) view.findViewById(android.R.id.text1);
	                // getView reads the fileList field, which loadFileList replaces together with
	                // the adapter, so positions stay aligned.
	                textView.setCompoundDrawablesWithIntrinsicBounds(fileList[position].icon, 0, 0, 0);
	                // Converts 10 dp to pixels with rounding; at density 2.0 this is 20 px.
	                int dp10 = (int) (10 * getResources().getDisplayMetrics().density + 0.5f);
	                textView.setCompoundDrawablePadding(dp10);
	                textView.setTextAppearance(FileExplore.this, android.R.style.TextAppearance_Medium);
	                textView.setTextColor(Color.BLACK);
	                return view;
	            }
	        };
	    }

	    @SuppressLint("NewApi")
		@Override
	    protected Dialog onCreateDialog(int id) {
	    	
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);

	        /**
	         * Se intercepta el botón de atrás para poder cerrar el menú contextual
	         */
	        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean result=false;
					
					// Reacts only to the release of an uncanceled back press, so it fires once.
					// The activity finishes with no result set, which the caller receives as
					// canceled.
					if( keyCode==KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_UP
						&& !event.isCanceled()){
						
						dialog.cancel();
						FileExplore.this.finish();					
						result = true;
					}
					
			        return result;
				}
			});

	        AlertDialog dialog;

	        if(fileList == null) {
	            Log.e(TAG, "No files loaded");
	            dialog =  builder.create();
	            return dialog;
	        }

	        switch(id) {
	        case DIALOG_LOAD_FILE:
	        	
	                // getParent is null only at the root, whose name is empty, so "/" is used as
	                // the title.
	                if(path.getParent()==null){
	                	//Si no hay padre porque estamos en la raiz, pongo como titulo /
	                	builder.setTitle("/");                	
	                }else{
	                	builder.setTitle(path.getName());
	                }
	            	
	            // Not cancelable, so touches outside do nothing. The dialog is left only through
	            // the key listener or an item.
	            builder.setCancelable(false); //Para que no se pueda cancelar el diálogo

	            builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	            		//Obtengo el nombre del directorio/archivo seleccionado
	                    chosenFile = fileList[which].file;
	                   
	                    File sel = null;
						
						try {
							// The chosen name is joined to the canonical current path. For move up
							// and select, this normally names a path that does not exist, and the
							// checks below rely on that. An existing folder with the same name as
							// either entry is opened instead.
							sel = new File(path.getCanonicalPath() + "/" + chosenFile);
						} catch (IOException e1) {
							e1.printStackTrace();
						}

	                    /**
	                     * Si el nombre es un directorio, se cargará el menú contextual con el nuevo listado
	                     * y se añadirá (Move Up) para poder volver atrás
	                     */
	                    if (sel.isDirectory() && sel.exists()) {
	                    	logd("DIRECTORIOS", "Click: Directorio");
	                        firstLvl = false;
	                  
	                        //Guardo en el arrayList el path anterior
	                        folderHistory.add(path.getPath());
	                        
	                        // The folder being left was pushed first, so move up returns to it.
	                        try {
	                        	lastValidPath=sel.getCanonicalPath();
							} catch (IOException e) {
								e.printStackTrace();
							}

	                        //Cargo el nuevo Path
	                        fileList = null;                    
	                        path = new File(sel + "");
	                        
	                    	logd("DIRECTORIOS", "Guardo Folder: " + lastValidPath);
	                    	
	                        config.guardarPathDialogFolder(lastValidPath);
	                        
	                    	config.guardarJSonFolder(gson.toJson(folderHistory));

	                        loadFileList();
	                        
	                        // Removing the cached dialog forces onCreateDialog to run again.
	                        // Without this, showDialog would reuse the old title and adapter.
	                        removeDialog(DIALOG_LOAD_FILE);
	                        
	                        showDialog(DIALOG_LOAD_FILE);
	                    }
	                    /**
	                     * En caso de que se haya pulsado (Move Up) recuperaré el path anterior
	                     * del arrayList con el que voy guardándome todos los directorios para ir hacia atrás 
	                     * cada vez que se quiera desplazar hacia arriba en la jerarquía de carpetas
	                     */
	                    else if(chosenFile.equalsIgnoreCase(getApplicationContext().getString(R.string.up_folder)) && !sel.exists()){
	                    	// Pops the last folder. The entry appears only while firstLvl is
	                    	// false, which is set back to true once the history empties.
	                    	logd("DIRECTORIOS", "Click: UP");
	                        //El siguiente fragmento obtiene y elimina el último path que se
	                        //ha guardado en folderHistory y carga el nuevo objeto en path
	                        String s = folderHistory.remove(folderHistory.size()-1);
	                        path = new File(s);
	                        fileList = null; //No es necesario, pero se limpia para evitar duplicidades

	                        /**
	                         * Si el arrayList folderHistory está vacío, se desactiva la opción de retroceder (firstLvl=true)
	                         */
	                        if(folderHistory.isEmpty())
	                            firstLvl = true;
	                        
	                        // Both the folder and the shortened history are saved, so reopening
	                        // the picker restores this level.
	                        lastValidPath=s;
	                        
	                    	logd("DIRECTORIOS", "Guardo Folder: " + s);
	                        
	                        config.guardarPathDialogFolder(s);

		                	 config.guardarJSonFolder(gson.toJson(folderHistory));
	                        loadFileList();

	                        removeDialog(DIALOG_LOAD_FILE);
	                        showDialog(DIALOG_LOAD_FILE); 	
	                    }
	                    else if(chosenFile.equalsIgnoreCase(getApplicationContext().getString(R.string.select_folder)) && !sel.exists()){
	                    	// lastValidPath is the last folder entered or returned to, which is
	                    	// the one on screen. Any other entry, such as a plain file, closes the
	                    	// picker with no result set.
	                    	logd("DIRECTORIOS", "Click: Carpeta seleccionada");
	                    	//Envío el último path cargado anteriormente para poder utilizarlo para el path de reproducción
	                    	Intent resultIntent = new Intent();                    	
	                    	
	                    	if(lastValidPath==""){
	                    		lastValidPath="/";
	                    	}
	                    	
	                    	resultIntent.putExtra("Path_Selected", lastValidPath);
	                    	setResult(RESULT_OK,resultIntent);
	                    	FileExplore.this.finish();
	                    }
	                    else FileExplore.this.finish(); 
	                   
	                }
	            });
	            break;
			default:
				break;
	            }
	        // show() displays the dialog before it is handed back to the framework.
	        dialog = builder.show();
	        return dialog;
	    }

	    /**
	     * Clase que guarda cada directorio en un objeto para poder utilizarlo con más propiedades que 
	     * un simple nombre de un directorio (archivo)
	     */
	    private class Item {
	        public String file;
	        public int icon;

	        public Item(String file, Integer icon) {
	            this.file = file;
	            this.icon = icon;
	        }

	        @Override
	        public String toString() {
	            return file;
	        }
	    }

	    /**
	     * Pulsación del botón de atrás
	     */
	    @Override
	    public void onBackPressed() {
	    	setResult(RESULT_CANCELED);
	    	FileExplore.this.finish();	    	
	    }
	    
		public void logd(String TAG, String MSG){
		}
	}
