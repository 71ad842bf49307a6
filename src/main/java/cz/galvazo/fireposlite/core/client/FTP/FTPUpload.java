package cz.galvazo.fireposlite.core.client.FTP;

import cz.galvazo.fireposlite.core.App;

import java.io.File;
import java.io.FileInputStream;
import java.net.MalformedURLException;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPCmd;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.FTPSClient;

/**
 * This class establish FTP connection and contain some method to manipulate with FTP sever.
 */

public class FTPUpload {

    /**
     * uloadFile uses only the FTPS client and upload uses only the plain FTP client; each method
     * pair touches its own field.
     */
    private FTPSClient mFTPSClient = null;
    private FTPClient mFTPClient = null;

    /**
     * Establish connection and store file (when everything is ok). After everything try to disconnect
     *
     * @param host     ip and port (127.0.0.1:123 or 127.0.0.1)
     * @param username ftp username
     * @param password ftp password
     * @param FileName name which store file have on ftp sever
     * @param file     file which need upload
     * @throws MalformedURLException
     * @throws Exception
     */
    public void uloadFile(String host, String username, String password, String FileName, File file) throws MalformedURLException, Exception {

        // The finally block disconnects whether or not the upload succeeded. An exception from the
        // finally block replaces one from the try block.
        try {

            //Connect to Host
            ftpSConnect(host, username, password);

            ftpSUpload(file.getPath(), FileName, "/");

        } finally {
            //After uploading disconnect from ftp server
            ftpSDisconnect();
        }
    }

    /**
     * Connect to FTPS sever
     *
     * @param host
     * @param username
     * @param password
     * @throws MalformedURLException
     * @throws Exception
     */
    private void ftpSConnect(String host, String username, String password) throws MalformedURLException, Exception {

        //Split ip and port
        String[] result = host.split(":");

        String ip = result[0];
        int port;
        try{
            port = Integer.parseInt(result[1]);
        }catch (Exception e){
            e.printStackTrace();
            port = 21;
        }


        try {
            mFTPSClient = new FTPSClient();
            mFTPSClient.connect(ip, port);
            int reply = mFTPSClient.getReplyCode();

            // On a non-positive greeting or a rejected login this throws, so the caller does not
            // proceed to the upload.
            if (FTPReply.isPositiveCompletion(reply)) {
                if (!mFTPSClient.login(username, password)) {
                    throw new Exception("FTPS login rejected");
                }

                mFTPSClient.setFileType(FTPSClient.BINARY_FILE_TYPE);
                // In passive mode the client opens the data connection to the server.
                mFTPSClient.enterLocalPassiveMode();

            } else {
                throw new Exception("FTPS connection rejected: " + reply);
            }
        } catch (Exception e) {
            // Every failure surfaces as a plain Exception with the original as its cause.
            throw new Exception(e);
        }
    }

    private void ftpSUpload(String pathToFile, String remoteFileName, String remotePathToUpload) throws MalformedURLException, Exception {
        try {

            FileInputStream in = new FileInputStream(pathToFile);
            try {
                //Check if upload was OK
                if (!mFTPSClient.storeFile(remoteFileName, in)) {
                    throw new Exception("FTPS upload failed");
                }
            } finally {
                in.close();
            }

        } catch (Exception e) {
            throw new Exception(e);
        }
    }

    private void ftpSDisconnect() throws MalformedURLException, Exception {
        try {
            try {
                mFTPSClient.logout();
            } finally {
                mFTPSClient.disconnect();
            }
        } catch (Exception e) {
            throw new Exception(e);
        }
    }


    /**
     * Establish connection and store file (when everything is ok). After everything try to disconnect
     *
     * @param host     ip and port (127.0.0.1:123 or 127.0.0.1)
     * @param username ftp username
     * @param password ftp password
     * @param FileName name which store file have on ftp sever
     * @param file     file which need upload
     * @throws MalformedURLException
     * @throws Exception
     */
    public boolean upload(String host, String username, String password, String FileName, File file, String remoteFolder) throws MalformedURLException, Exception {

        try {

            //Connect to Host
            ftpConnect(host, username, password);

            return ftpUpload(file.getPath(), FileName, remoteFolder);

        } finally {
            //After uploading disconnect from ftp server
            ftpDisconnect();
        }
    }

    /**
     * Connect to FTP sever
     *
     * @param host
     * @param username
     * @param password
     * @throws MalformedURLException
     * @throws Exception
     */
    private void ftpConnect(String host, String username, String password) throws MalformedURLException, Exception {

        //Split ip and port
        String[] result = host.split(":");

        String ip = result[0];
        int port;
        try {
            port = Integer.parseInt(result[1]);
        } catch (Exception e) {
            e.printStackTrace();
            port = 21;
        }


        // Same flow as ftpSConnect, but over a plain FTP connection with no passive mode set.
        try {
            mFTPClient = new FTPClient();
            mFTPClient.connect(ip, port);
            int reply = mFTPClient.getReplyCode();

            if (FTPReply.isPositiveCompletion(reply)) {
                mFTPClient.login(username, password);
                 // BINARY_FILE_TYPE is inherited from the FTP base class, so the FTPS constant has
                 // the same value for the plain client.
                 mFTPClient.setFileType(FTPSClient.BINARY_FILE_TYPE);
            } else {
                return;
            }
        } catch (Exception e) {
            throw new Exception(e);
        }
    }

    private boolean ftpUpload(String pathToFile, String remoteFileName, String remotePathToUpload) throws MalformedURLException, Exception {
        try {
            FileInputStream in = new FileInputStream(pathToFile);
            try {
                //Change FTP working directory
                mFTPClient.sendCommand(FTPCmd.CHANGE_WORKING_DIRECTORY, remotePathToUpload);

                boolean success = mFTPClient.storeFile(remoteFileName, in);
                App.log("FTPS: " + success);

                return success;
            } finally {
                in.close();
            }
        } catch (Exception e) {
            throw new Exception(e);
        }
    }

    private void ftpDisconnect() throws MalformedURLException, Exception {
        try {
            mFTPClient.logout();
            mFTPClient.disconnect();
        } catch (Exception e) {
            throw new Exception(e);
        }
    }
}
