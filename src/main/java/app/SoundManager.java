/*
 * Plays the game's sound effects. The constructor builds one MMAPI player per effect from WAV
 * resources, and playSound starts the player chosen by a one-letter code while OptionMenu.soundOn
 * is set. Players are created once and reused for every play. stopAll halts whichever players
 * exist. Exceptions from building or playing are caught, then printed or ignored.
 */
package app;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

final class SoundManager {
	
	/**
	 * One player per effect, each created from the matching stream field below.
	 */
	private Player carrotPlayer;
	private Player  bombPlayer;
	private Player jumpPlayer;
	private Player fallingPlayer;
	private Player teleportEnterPlayer;  
	private Player teleportOutPlayer;
	private Player breakPlayer;
	
	private InputStream breakStream;
	private InputStream teleportOutStream;
	private InputStream teleportEnterStream;
	private InputStream fallingStream;
	private InputStream jumpStream;
	private InputStream carrotStream;
	private InputStream bombStream;
   
	public SoundManager(MyMidlet midlet)
	  {
	  
		// All seven players are built inside one try, so a failure leaves every player after the
		// failing step null while earlier ones stay usable.
		try {
		  
		   if(this.bombPlayer != null){
	    	   this.bombPlayer.deallocate();
	    	   this.bombPlayer = null;
	            }
	    	   this.bombStream = null;
	    	   this.bombStream = this.getClass().getResourceAsStream("/sounds/bomb.wav");
	       	   bombPlayer = Manager.createPlayer(bombStream,"audio/x-wav");
	    	   // A loop count of 1 plays the clip once per start.
	    	   bombPlayer.setLoopCount(1);
	    	 
	    	  if(this.carrotPlayer != null) {
	    	   this.carrotPlayer.deallocate();
	    	   this.carrotPlayer = null; 
	  	      }
	    	   this.carrotStream = null;
	    	   this.carrotStream = this.getClass().getResourceAsStream("/sounds/carrot.wav");
	    	   carrotPlayer = Manager.createPlayer(carrotStream,"audio/x-wav");
	    	   carrotPlayer.setLoopCount(1);
	    	  
	    	  if(this.fallingPlayer != null) {
	    	   this.fallingPlayer.deallocate();
	    	   this.fallingPlayer = null;
	    	     }
	    	  
	    	  this.fallingStream = null;
	    	  this.fallingStream = this.getClass().getResourceAsStream("/sounds/falling.wav");
	    	  fallingPlayer  = Manager.createPlayer(fallingStream,"audio/x-wav"); 
	    	  fallingPlayer.setLoopCount(1);
					
			 if(this.jumpPlayer != null) {
		       this.jumpPlayer.deallocate();
		       this.jumpPlayer = null;
		       }
			 System.out.println("888888888888888888888");
			 this.jumpStream = null;
			 this.jumpStream = this.getClass().getResourceAsStream("/sounds/jump.wav");
			 jumpPlayer  = Manager.createPlayer(jumpStream,"audio/x-wav"); 
			 jumpPlayer.setLoopCount(1);
			 
		 	
		   System.out.println("888888888888888888888");
		   
	        if(this.teleportEnterPlayer != null){
	         this.teleportEnterPlayer.deallocate();
	         this.teleportEnterPlayer = null; 
	         }
	        
	        this.teleportEnterStream = null;
	        this.teleportEnterStream = this.getClass().getResourceAsStream("/sounds/Teleport enter.wav");
	        teleportEnterPlayer  = Manager.createPlayer(teleportEnterStream,"audio/x-wav"); 
	        teleportEnterPlayer.setLoopCount(1);
	        
	        if(this.teleportOutPlayer != null) {
	    	   this.teleportOutPlayer.deallocate();
	    	   this.teleportOutPlayer = null;
	    	}
	        
	        this.teleportOutStream = null;
	        this.teleportOutStream = this.getClass().getResourceAsStream("/sounds/teleport out.wav");
	        teleportOutPlayer  = Manager.createPlayer(teleportOutStream,"audio/x-wav"); 
	        teleportOutPlayer.setLoopCount(1);
	          
	         if(this.breakPlayer != null) {
	        this.breakPlayer.deallocate();
	        this.breakPlayer = null;
	         }
	         this.breakStream = null;
	         this.breakStream = this.getClass().getResourceAsStream("/sounds/Break.wav");
	         breakPlayer  = Manager.createPlayer(breakStream,"audio/x-wav"); 
	         breakPlayer.setLoopCount(1);
	        
	   
	        }catch (Exception j) {
				 System.out.println("--Exception in initilizing Sound Players--");
				 
		  }
	       System.out.println("----after init---");
		  
		  System.out.println("--sound load successful");
	 }
		   	
	public final void playSound(char c) {
	   
	   if (OptionMenu.soundOn) {
		// Any exception, including one from a player left null by the constructor, is swallowed,
		// so a sound that cannot play is skipped. An unknown code plays nothing.
		try {
		 switch(c) {
		    case 'B': // bomb
		    	    // Stopping first halts a clip that is still playing. Under MMAPI, realize and
		    	    // prefetch are ignored once the player has reached those states, so only the
		    	    // first call loads it.
		    	    bombPlayer.stop();  
			    	bombPlayer.realize();
			        bombPlayer.prefetch();        
			       	bombPlayer.start();
			   
		  	break;
		  	
		    case 'C': // carrot
		    	carrotPlayer.stop();
		    	carrotPlayer.realize();
		        carrotPlayer.prefetch();		
		        carrotPlayer.start();
		       
		    break;
		   
		    case 'F': // falling
		    	fallingPlayer.stop();
		    	fallingPlayer.realize();
		    	fallingPlayer.prefetch();		
		    	fallingPlayer.start();
			   
		    break;
		    
		    case 'J': // jump
		    	// MMAPI start realizes and prefetches an unprepared player itself, so the shorter
		    	// sequences here still play. The break and teleport clips are not stopped first.
		    	jumpPlayer.stop();
		    	jumpPlayer.start();
		    break;
		    
		    case 'L': // break
		      breakPlayer.start();
			   
		    break;
		    
		    case 'I': // teleport enter
		    
		      teleportEnterPlayer.start();
			   
		    break;
		    
		    case 'O' : // teleport out
		      teleportOutPlayer.start();
		      
		    break;
		
		}
	
	}catch (Exception e) {
	}
	}
	}

	/**
	 * Gathers the seven players and stops each one separately, skipping nulls, so a failure on one
	 * does not prevent stopping the rest.
	 */
	public final void stopAll() {
		Player[] players = {bombPlayer, carrotPlayer, fallingPlayer, jumpPlayer, teleportEnterPlayer, teleportOutPlayer, breakPlayer};
		for (int i = 0; i < players.length; i++) {
			try {
				if (players[i] != null) {
					players[i].stop();
				}
			} catch (Exception e) {
			}
		}
	}
}
