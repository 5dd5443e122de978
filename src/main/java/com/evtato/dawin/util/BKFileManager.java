package com.evtato.dawin.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Thin helpers over java.io.File. Most of them return false or null on null or missing input
 * instead of throwing.
 */
public class BKFileManager {
	public static final int TYPE_FILE		= 10;
	public static final int TYPE_DIRECTORY	= 11;

	/**
	 * 디렉토리를 생성하거나 해당 디렉토리를 객체화해서 반환합니다.
	 * @param dir_path 아래쪽과 같이 사용가능합니다.
	 * <br>"/sdcard"
	 * <br>"/sdcard/aaa/bbb"
	 * <br>"/sdcard/"
	 * @return 생성 및 객체화한 디렉토리 객체(File)
	 */
	public File makeDirectory(String dir_path) {
		File dir = new File(dir_path);

		if(dir!=null && dir.exists()==false) {
			dir.mkdirs();
			BKLog.i("!dir.exists");
		}else{
			BKLog.i("dir.exists");
		}

		return dir;
	}

	/**
	 * 파일을 생성한 뒤 File객체로 반환합니다.
	 * @param dir 존재 여부를 확인할 디렉토리
	 * @param file_path 생성할 파일의 경로
	 * @return 생성된 파일객체(File)
	 */
	public File makeFile(File dir, String file_path) {
		File file = null;
		boolean isSuccess = false;

		// Only dir is checked. file_path is used as given, so it need not lie inside dir. The
		// result is null when dir is null or not a directory, and an existing file is returned
		// untouched.
		if(dir != null && dir.isDirectory()) {
			file = new File(file_path);

			if(file != null && file.exists() == false) {
				BKLog.i("!file.exists");
				try {
					isSuccess = file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					BKLog.i("파일생성 여부 = " + isSuccess);
				}

			}else{
				BKLog.i("file.exists");
			}

		}

		return file;
	}
	
	public boolean saveToTextFile(String path, String fileName, String text) {
		boolean isSuccess = false;
		
		//path is not null or blank
		//fileName is not null or blank
		//text is not null or blank
		if(path == null || path.equals("") || 
		   fileName == null || fileName.equals("") || 
		   text == null || text.equals("")) {
			return isSuccess;
		}
		
		File dir = new File(path);

		//in path, directory could not exist
		if(dir != null && dir.exists() == false) {
			BKLog.w("directory is not exists. make directory.");
			dir.mkdirs();
		}
		
		//path is directory, not file
		if(dir != null && dir.isDirectory() != true) {
			BKLog.w("given path is not directory.");
			return isSuccess;
		}
		
		// path and fileName are joined with no separator, so path must end with one: "/sdcard/a/"
		// + "b.txt" gives "/sdcard/a/b.txt", but "/sdcard/a" gives "/sdcard/ab.txt".
		File saveFile = new File(path + fileName);
		FileOutputStream fos = null;
		
		if(saveFile != null && saveFile.isFile() && saveFile.exists()) {
			saveFile.delete();
		}
		
		try {
			fos = new FileOutputStream(path + fileName);
			fos.write(text.toString().getBytes());
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
			if(fos != null) {
				try { fos.close(); } catch (IOException ignored) { }
			}
			return isSuccess;
		} catch (Exception e) {
			e.printStackTrace();
			return isSuccess;
		}
		
		BKLog.i("saveSuccess");
		isSuccess = true;
		
		return isSuccess;
	}
	
	public String readTextFileToString(String absolutePath) {
		String contents = null;
		FileInputStream fis = null;
		File file = new File(absolutePath);
		
		// A missing file returns null, not an empty string. A read error also leaves contents
		// null.
		if(file != null && file.exists()==false) {
			BKLog.w("SavedFile not found..");
			return contents;
		}
		
		try {
			fis = new FileInputStream(file);
			byte[] data = new byte[fis.available()];
			fis.read(data);
			contents = new String(data);
			fis.close();
		} catch(IOException e) {
			e.printStackTrace();
			if(fis != null) {
				try { fis.close(); } catch (IOException ignored) { }
			}
			BKLog.w("SavedFile not found..");
		}
		
		return contents;
	}
		
		
	/**
	 * 해당 File객체의 절대경로를 반환합니다.
	 * @param file File객체
	 * @return 절대 경로(String)
	 */
	public String getAbsolutePath(File file) {
		return file.getAbsolutePath() + "";
	}

	/**
	 * 파일 삭제
	 * @param file 삭제할 파일(File객체)
	 * @return 삭제 성공 여부(boolean)
	 */
	public boolean deleteFile(File file) {
		boolean isDelete = false;

		if(file != null && file.exists() == true) {
			file.delete();
			isDelete = true;
		}

		return isDelete;
	}

	/**
	 * 객체가 파일인지의 여부를 판별합니다. (win ver. isFile();)
	 * @param file File객체
	 * @return 객체의 파일 여부 반환(boolean)
	 */
	public boolean isFile(File file) {
		boolean isFile = false;

		if(file != null && file.exists() == true) {
			if(file.isFile()) {
				isFile = true;
			}
		}
		return isFile;
	}

	/**
	 * 현재 객체가 디렉토리이지 여부를 판별합니다.
	 * @param dir File객체
	 * @return 객체가 디렉토리임 여부 반환
	 */
	public boolean isDirectory(File dir) {
		boolean isDirectory = false;

		if(dir != null && dir.isDirectory() == true) {
			isDirectory = true;
		}

		return isDirectory;
	}

	/**
	 * 해당 객체가 존재하는지의 여부를 판별할 수 있습니다.
	 * @param path 해당 패스
	 * @return 존재 여부(boolean)
	 */
	public boolean isExist(String path) {
		boolean isExist = false;

		if(path != null && path.equals("") != true) {
			File f = new File(path);

			if(f != null && f.exists()) {
				isExist = true;
			}
		}
		return isExist;
	}

	/**
	 * 해당 파일의 이름을 바꿉니다. 새로운 이름의 File객체를 생성 해 두어야 합니다.
	 * <br>1번째 인자는 기존의 파일객체입니다.
	 * <br>File f1 = new File("/aaa/bbb/before.txt");
	 * <br>File f2 = new File("/aaa/bbb/after.txt");
	 * <br>fm.reNameFile(f1, f2);
	 * 기존 것은 첫 번째(f1), 새 것은 두번째 객체(f2)
	 * @param file
	 * @param new_name
	 * @return
	 */
	public boolean reNameFile(File file, File new_name) {
		boolean isChange = false;

		if(file != null && file.exists()) {
			// This returns false when the source is missing, without calling renameTo.
			isChange = file.renameTo(new_name);
		}

		return isChange;
	}

	/**
	 * 해당 객체가 디렉토리일시 디렉토리안에 포함된 객체들의 리스트가 반환됩니다.
	 * @param found_dir 리스트를 가지고 오려는 객체
	 * @return String 배열
	 */
	public String[] getList(File found_dir) {
		if(found_dir != null && found_dir.exists()) {
			// File.list() also returns null when found_dir exists but is not a directory.
			return found_dir.list();
		}

		return null;
	}

	/**
	 * 파일에 쓰기하는 메소드입니다. 두 번째 인자로는 byte[] 어레이가 들어가야 합니다.
	 * 디렉토리 객체에 쓰지 않도록 주의해야 합니다.
	 * @param file 쓰기 대상 파일 객체
	 * @param file_content 들어갈 내용
	 * @return
	 */
	public boolean writeFile(File file, byte[] file_content) {
		boolean isWriteSuccess = false;

		if(file != null && file.exists() && file_content != null) {
			FileOutputStream fos;
			try {
				fos = new FileOutputStream(file);
				try {
					fos.write(file_content);
					fos.flush();
					fos.close();
					isWriteSuccess = true;
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}

		return isWriteSuccess;
	}

	public String readFile(File file) {
		String content = null;

		if(file != null && file.exists()) {
			try {
				FileInputStream fis = new FileInputStream(file);
				byte[] buffer = new byte[(int)file.length()];
				fis.read(buffer);
				for(int i = 0; i < file.length(); i++) {
					BKLog.i("buffer : " + buffer[i]);
				}
				content = new String(buffer);
				fis.close();
			} catch (Exception e) {
				e.printStackTrace();
				content = "";
			}

		}		
		return content;
	}

	/**
	 * 파일을 복사합니다.
	 * @param file
	 * @param save_file
	 * @return
	 */
	public boolean copyFile(File file, String save_file) {
		boolean isCopySuccess = false;

		if(file != null) {
			try {
				if(file.exists()) {
					FileInputStream fis = new FileInputStream(file);
					// save_file is created or overwritten. Its parent directory must already
					// exist, or the copy fails and false is returned.
					FileOutputStream newfos = new FileOutputStream(save_file);
					int readcount=0;
					byte[] buffer = new byte[1024];
					while((readcount = fis.read(buffer, 0, 1024))!= -1) {
						newfos.write(buffer,0,readcount);
					}
					newfos.close();
					fis.close();
					isCopySuccess = true;
				}
			} catch(Exception ex){
				ex.printStackTrace();
			}
		}

		return isCopySuccess;
	}

}
