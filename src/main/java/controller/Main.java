/*
 * Starts the program by bootstrapping an Application instance, then running it.
 */
package controller;

public class Main {

    public static void main(String[] args) throws ClassNotFoundException {
        Application instance = new Application();
        instance.bootstrap();
        instance.run();
        
    }
}
