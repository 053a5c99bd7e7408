/*
 * Matches one traced thread's event stream against behaviour signatures that are loaded once per
 * class load from JSON files, one file per phf. Ordered sequence signatures are matched on an
 * automaton of WFANode objects that inputPHF extends with each useful event and prunes to the
 * widest sequence window. Set signatures are matched on event counts within a sliding window of
 * recent events fed through inputInit. Each input calls detect, which tests every signature of
 * that kind not yet matched, multiplies matched credits into a per-phf total, raises one alarm per
 * phf at the threshold, appends to per-pcid report files and publishes a Result. The
 * remotedesktop_withoutALPC phf needs repeated matches and is held back or confirmed depending on
 * nearby message system calls.
 */
package NU.SolreTro.Match;

import NU.SolreTro.EventRecord_NormalTest;
import NU.SolreTro.Input.ActiveMQConsumer;
import NU.SolreTro.Output.Result;
import NU.SolreTro.SysConfig;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class WFADetector extends Detector {
	/**
	 * Thread, process and pcid of the trace; copied into every Result and used in report lines and
	 * in the dump and debug file names.
	 */
	public TraceKey tk = null;

	/**
	 * Fixed array bounds: up to 100 signatures per phf, 5 phf slots matching the three parallel
	 * tables below, and up to 2000 elements per sequence signature in the evidence buffers.
	 */
	public static final int MaxSigCnt = 100;
	public static final int MaxPhfCnt = 5;
	public static final int MaxSeqSigLen = 2000;
	/**
	 * Parallel per-phf tables indexed by phfNo: name, alarm threshold on accumulated credit, and
	 * whether the phf uses ordered signatures; index 4 is the only set-signature phf. The name
	 * also builds the signature file path, e.g.
	 * signatures/12.22/keylogger_localResults_filtered.txt.
	 */
	public static final String[] phf = { "audiorecord", "keylogger","remotedesktop_withoutALPC", "remoteshell" , "initialization" };
	public static Double[] detectionThreshold = { 1.0, 1.0 , 1.0 , 1.0 , 1.0 };
	public static boolean[] isSequence = { true, true , true , true , false };

	public static final String signatureFolder = "signatures/12.22/";
	public static final String signatureFileExtention = "_localResults_filtered.txt";
	/**
	 * Parsed signature lists per phf; the static block fills the per-signature tables below from
	 * them, and a phf whose file fails to load keeps a null entry.
	 */
	public static List<SigResults>[] sigResults = null;

	//signature and their patterns
	public static Integer[] phfSignatureCnt = new Integer[MaxPhfCnt];
	/**
	 * Widest window among all sequence signatures; after each useful event inputPHF prunes the
	 * automaton until its first-to-last position span is within this.
	 */
	public static int sequenceSignatureMaxWindowsize = 0; 
	/**
	 * Number of init events kept in traceList; starts at 10000 and is raised only if a set
	 * signature declares a larger window.
	 */
	public static int setSignatureMaxWindowsize = 0; 
	/**
	 * Credit of one signature, its coverage divided by its falsePositiveShare; e.g. 0.6 / 0.2
	 * gives 3.0.
	 */
	public static Double[][] singleCredit = new Double[MaxPhfCnt][MaxSigCnt];
	public static Integer[][] windowsize = new Integer[MaxPhfCnt][MaxSigCnt];
	/**
	 * Set signatures as multisets: each EventRecordM maps to how many times it must appear in the
	 * init window.
	 */
	public static HashMap<EventRecordM, Integer>[][] setSignature = new HashMap[MaxPhfCnt][MaxSigCnt];
	
	/**
	 * Dense integer ids for the EventRecordM values of sequence signatures, used as indexes into
	 * WFANode.succ; uniqueEventCnt is the next free id and also the slot reserved for the root in
	 * last.
	 */
	public static int uniqueEventCnt = 0;
	public static HashMap<EventRecordM, Integer> mapping = new HashMap<EventRecordM, Integer>();
	/**
	 * Per sequence event type, the parameters that matter: it always holds "" for the generic form
	 * plus each concrete parameter named in a signature. Events whose type is absent here are
	 * ignored by inputPHF.
	 */
	public static HashMap<String, HashSet<String>> usefulParameter = new HashMap<String, HashSet<String>>();
	public static List<EventRecordM>[][] sequenceSignature = new List[MaxPhfCnt][MaxSigCnt];

	/**
	 * Per-instance flags: detect skips a signature once its flag is set, and phfMatched limits the
	 * alarm to one firing per phf.
	 */
	public boolean[][] sigMatched = new boolean[MaxPhfCnt][MaxSigCnt];

	public boolean[] phfMatched = new boolean[MaxPhfCnt];
	/**
	 * Product of the single credits of matched signatures per phf; 0.0 means none matched yet,
	 * which the update code treats as the starting point rather than multiplying by it.
	 */
	public double[] accumulatedCredit = new double[MaxPhfCnt];

	/**
	 * Sliding window of init events (traceList, oldest first) with their occurrence counts
	 * (traceSet); inputInit keeps the two in step.
	 */
	public LinkedList<EventRecordM> traceList = null;
	public HashMap<EventRecordM, Integer> traceSet = null;
	
	
	//static constructor: load the signatures of every phf
	static
	{
		// Runs once when the class loads. Each signature entry is a string "event @ parameter";
		// ImageDCStart is folded into ImageLoad so both names match the same events. Read and
		// parse errors are only printed.
		setSignatureMaxWindowsize = 10000;		

		if (sigResults == null)
		{
			sigResults = new List[MaxPhfCnt];
			for (int phfNo = 0; phfNo < MaxPhfCnt; phfNo++) 
			{
				if (isSequence[phfNo]) 
				{
					try (FileReader reader = new FileReader(signatureFolder + phf[phfNo] + signatureFileExtention))
					{
						sigResults[phfNo] = new Gson().fromJson(reader,
							new TypeToken<List<SigResults>>() {}.getType());
					} 
					catch (JsonIOException | JsonSyntaxException | IOException e)
					{
						e.printStackTrace();
					}

					// A missing, empty or malformed file leaves the phf without signatures.
					phfSignatureCnt[phfNo] = sigResults[phfNo] == null ? 0 : sigResults[phfNo].size();
					for (int i = 0; i < phfSignatureCnt[phfNo]; i++) 
					{
						windowsize[phfNo][i] = sigResults[phfNo].get(i).windowsize;
						singleCredit[phfNo][i] = sigResults[phfNo].get(i).coverage / sigResults[phfNo].get(i).falsePositiveShare;
						sequenceSignature[phfNo][i] = new ArrayList<EventRecordM>();
						
						if (windowsize[phfNo][i] > sequenceSignatureMaxWindowsize) 
						{
							sequenceSignatureMaxWindowsize = windowsize[phfNo][i];
						}

						for (int j = 0; j < sigResults[phfNo].get(i).sig.size(); j++) 
						{
							// Example: entry "A @ p" assigns an id to (A, "") and to (A, p) if
							// they are new, adds p to usefulParameter[A], and appends (A, p) to
							// the signature; a plain "A" appends (A, ""). Ids are shared across
							// phfs, so the same pair always gets one id.
							String[] splitResult = sigResults[phfNo].get(i).sig.get(j).split(" @ ");
							if (splitResult[0].equals("ImageDCStart"))
							{
								splitResult[0] = "ImageLoad";
							}
							
							//note: the signature record contains both events and parameters
							EventRecordM newEventRM = new EventRecordM(splitResult[0], "");
							if (!mapping.containsKey(newEventRM))
							{
								//map each unique event type into an integer
								mapping.put(newEventRM, uniqueEventCnt);
								uniqueEventCnt++;
							}

							if (!usefulParameter.containsKey(splitResult[0]))
							{
								//add the event type to the useful parameter list
								usefulParameter.put(splitResult[0], new HashSet<String>());
								usefulParameter.get(splitResult[0]).add("");
							}

							if (splitResult.length > 1 && !splitResult[1].equals("")) 
							{
								//there is a parameter
								EventRecordM newEventRM2 = new EventRecordM(splitResult[0], splitResult[1]);
								usefulParameter.get(splitResult[0]).add(splitResult[1]);
								
								if (!mapping.containsKey(newEventRM2))
								{
									mapping.put(newEventRM2, uniqueEventCnt);
									uniqueEventCnt++;
								}
								sequenceSignature[phfNo][i].add(newEventRM2);
							}
							else 
							{
								//there is no actual parameter
								sequenceSignature[phfNo][i].add(newEventRM);
							}
						}
					}
				}
				else 
				{
					//for set sig
					try (FileReader reader = new FileReader(signatureFolder + phf[phfNo] + signatureFileExtention))
					{
						sigResults[phfNo] = new Gson().fromJson(reader,
							new TypeToken<List<SigResults>>() {}.getType());
					} catch (JsonIOException | JsonSyntaxException | IOException e)
					{
						e.printStackTrace();
					}

					phfSignatureCnt[phfNo] = sigResults[phfNo] == null ? 0 : sigResults[phfNo].size();
					for (int i = 0; i < phfSignatureCnt[phfNo]; i++) 
					{
						windowsize[phfNo][i] = sigResults[phfNo].get(i).windowsize;
						singleCredit[phfNo][i] = sigResults[phfNo].get(i).coverage / sigResults[phfNo].get(i).falsePositiveShare;
						setSignature[phfNo][i] = new HashMap<EventRecordM, Integer>();
						// Set windows count init events rather than positions, and all set
						// signatures share the one maximum.
						if (windowsize[phfNo][i] > setSignatureMaxWindowsize) 
						{
							setSignatureMaxWindowsize = windowsize[phfNo][i];
						}

						for (int j = 0; j < sigResults[phfNo].get(i).sig.size(); j++) 
						{
							// Set entries add nothing to mapping or usefulParameter, so event
							// types used only by set signatures never reach the automaton.
							String[] splitResult = sigResults[phfNo].get(i).sig.get(j).split(" @ ");
							if (splitResult[0].equals("ImageDCStart"))
							{
								splitResult[0] = "ImageLoad";
							}
							EventRecordM newSysRM;
							// A parameter after " @ " is kept exactly as given, so the recorded
							// parameter must be the same string for its count to satisfy the
							// signature.
							if (splitResult.length == 1)
							{
								//a set signature may not have parameters
								newSysRM = new EventRecordM(splitResult[0], "");
							}
							else 
							{	
								newSysRM = new EventRecordM(splitResult[0], splitResult[1]);
							}

							// Repeated entries raise the required count; e.g. X listed three times
							// needs three X events in the init window.
							if (!setSignature[phfNo][i].containsKey(newSysRM))
							{
								setSignature[phfNo][i].put(newSysRM, 1); 
							}
							else 
							{
								setSignature[phfNo][i].put(newSysRM, setSignature[phfNo][i].get(newSysRM) + 1); 
							}
						}
					}
				}
			}
		}
		System.out.println("[DEBUG]sequenceSignatureMaxWindowsize:" + sequenceSignatureMaxWindowsize);
	}
	

	//for WFA
	//the evidence list
	public WFANode[] firstOccurrenceEvidence = new WFANode[MaxSeqSigLen];
	
	/**
	 * last[id] is the newest node carrying that event id, or null, and last[uniqueEventCnt] is the
	 * root. Each node's succ[id] points to the first later node with that id, so following succ
	 * from the root finds the earliest in-order occurrence of a signature.
	 */
	public WFANode[] last = null;
	public WFANode root = null;

	/**
	 * All live nodes in creation order; the positions of its first and last nodes give the span
	 * used for pruning.
	 */
	public LinkedList<WFANode> WFA = null;
	//constructor
	public WFADetector(TraceKey tk )
	{
		this.tk = tk;

		WFA = new LinkedList<>();
		last = new WFANode[uniqueEventCnt + 1];
		root = new WFANode(uniqueEventCnt); 
		last[uniqueEventCnt] = root;
		traceSet = new HashMap<EventRecordM, Integer>();
		traceList = new LinkedList<EventRecordM>();
		needDumpEvent = false;
	}
	
	/**
	 * Per-side event counters, used only for the progress line printed every 10000 events.
	 */
	public int detectedSequenceTraceEventCnt = 0;
	public int detectedSetTraceEventCnt = 0;


	/**
	 * cacheResults holds remote-desktop hits seen near a dispatch call until a
	 * GetMessage/PeekMessage marks them benign or their message window runs out.
	 * curMsgDipatchWindow counts down from DispatchMessageWindowSize after each
	 * NtUserDispatchMessage; -1 means none seen yet.
	 */
	public List<CacheResult> cacheResults = new ArrayList<CacheResult>();
	public int curMsgDipatchWindow = -1;


	/**
	 * Same automaton setup as the other constructor, plus optional per-thread files opened in
	 * append mode under newDumpFile/ and debugFile/, creating those directories when absent. An
	 * IOException is printed and leaves that writer null.
	 */
	public WFADetector(TraceKey tk, boolean needDump, boolean debugInfo, boolean benignContinue)
	//needDump: dump events;  debugInfo: create a debug file; benignContinue: do not stop detection for "benign" activity
	{
		this.tk = tk;
		//init WFA part
		WFA = new LinkedList<>();
		last = new WFANode[uniqueEventCnt + 1];
		root = new WFANode(uniqueEventCnt);
		last[uniqueEventCnt] = root;
		
		
		traceSet = new HashMap<EventRecordM, Integer>(); 
		traceList = new LinkedList<EventRecordM>();
		
		this.benignContinue = benignContinue;
		needDumpEvent = needDump;
		try {
			if (needDumpEvent) {
				File newDumpFile = new File("newDumpFile");
				if (!newDumpFile.exists()) {
					newDumpFile.mkdir();
				}
				String dumpFile = "newDumpFile/tid" + tk.tid + "_pid" + tk.pid + "_pcid" + tk.pcid + ".txt";
				dumpWriter = new BufferedWriter(new FileWriter(dumpFile, true));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}	
		this.debugInfo = debugInfo;
		try {
			if (this.debugInfo) {
				File debugFile = new File("debugFile");
				if (!debugFile.exists()) {
					debugFile.mkdir();
				}
				String debugFileName = "debugFile/debug_tid_" + tk.tid + "_pid" + tk.pid + "_pcid" + tk.pcid +".txt";
				debugWrite = new BufferedWriter(new FileWriter(debugFileName, true));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Counts repeated occurrences of one sequence signature, each walk resuming after the node
	 * where the previous one ended, until the automaton runs out or MAXMATCH occurrences fit their
	 * window. Only a count of exactly MAXMATCH goes further, either into the dispatch cache or
	 * into confirmResult, and the signature is credited only when confirmResult reaches
	 * RemoteDesktopMaxMatch entries.
	 */
	public void testStartByFactorAt(WFANode startNode, int sigNo, int phfNo, Result newResult, int MAXMATCH ) {
		
		// only suport seq
		if(remoteDesktopBenign && !benignContinue) return;
		
		newResult.pid = tk.pid;
		newResult.tid = tk.tid;
		newResult.pcid = tk.pcid;
		String phfName = phf[phfNo];
		if (isSequence[phfNo]) 
		{
			int sigLen = sequenceSignature[phfNo][sigNo].size();
			Arrays.fill(firstOccurrenceEvidence, null);

			int matchCnt = 0;
			WFANode cursorNode = startNode;	
			WFANode[] tmpEvidence = new WFANode[MaxSeqSigLen];
			// 62500 is the value added when a span comes out negative; it stays as the span when
			// no walk completes.
			int usedWindowsize = 62500;
	
			// An occurrence wider than the signature window is not counted, but the walk still
			// continues after it.
			while(cursorNode!=null && matchCnt < MAXMATCH) {
				Arrays.fill(tmpEvidence, null);
				for (int k = 0; k < sigLen; k++) {
					cursorNode = cursorNode.succ[mapping.get(sequenceSignature[phfNo][sigNo].get(k))];	
					if (cursorNode == null)
					{
						break;
					}                       
					tmpEvidence[k] = cursorNode;
					// Evidence is copied at each step until the first counted occurrence, so it
					// ends up describing that occurrence, or the last attempt if none counted.
					if(matchCnt ==0) {
						System.arraycopy(tmpEvidence, 0, firstOccurrenceEvidence, 0, tmpEvidence.length);
					}
				}
				if(cursorNode != null) {
					// Example: element positions 62480 and 20 give 20 - 62480 = -62460, corrected
					// to 40.
					usedWindowsize = tmpEvidence[sequenceSignature[phfNo][sigNo].size() - 1].pos - tmpEvidence[0].pos;
					if (usedWindowsize < 0) { // in case this occur on circle
						usedWindowsize = usedWindowsize + 62500;
					}
					if(usedWindowsize <= windowsize[phfNo][sigNo]) {
						matchCnt++;
					}
					
				}
			}
			if (debugInfo && matchCnt >= 1 && matchCnt < MAXMATCH) {
				try {
					debugWrite.write("DEBUG[match-count:" + matchCnt + "]:" + phfName + "sigNo:" + sigNo + " on threadid:" + tk.tid	+ " on pid:" + tk.pid
							+ " on pcid:" + tk.pcid + " time: " + firstOccurrenceEvidence[sequenceSignature[phfNo][sigNo].size() - 1].absoluteTime);
					debugWrite.newLine();
					debugWrite.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}	
			if (matchCnt == MAXMATCH) {
				// A dispatch call within the last DispatchMessageWindowSize useful events defers
				// the verdict: the hit is cached until inputPHF sees a message-retrieval call or
				// the hit's window runs out.
				boolean hasDispatchMsg = curMsgDipatchWindow >= 0;
				
				CacheResult cacheResult = new CacheResult(phfName, phfNo, sigNo, tk.tid, tk.pid, 
						usedWindowsize, firstOccurrenceEvidence, hasDispatchMsg);

				if (hasDispatchMsg) { // hit on window, should cache
					cacheResults.add(cacheResult);
				} else {  // not hit on window, but maybe have hit pattern before
					// Without a dispatch call the hit counts toward confirmation at once;
					// confirmResult is a HashSet, so a hit equal to one already stored adds
					// nothing.
					if(!confirmResult.contains(cacheResult)){// not hit before
						if (debugInfo) {
							try {
								debugWrite.write("Find potential phf:" + phfName + " on tid:" + tk.tid + " on pid:" + tk.pid
										+ " on pcid:" + tk.pcid + " time: " + firstOccurrenceEvidence[sequenceSignature[phfNo][sigNo].size() - 1].absoluteTime);
								debugWrite.newLine();
								debugWrite.flush();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						confirmResult.add(cacheResult);
						// RemoteDesktopMaxMatch defaults to 5. Crediting sets sigMatched, so
						// detect stops calling this method for the signature afterwards.
						if (confirmResult.size() >= SysConfig.getInt("RemoteDesktopMaxMatch", 5)) { // do confirm		
									sigMatched[phfNo][sigNo] = true;			
									if (!newResult.phf2Credit.containsKey(phfName)) {
										newResult.phf2Credit.put(phfName, 0.0);
									}		
									// Example: a first matched signature with credit 2.5 sets the
									// total to 2.5; a second with 0.8 makes it 2.0, still at or
									// above the 1.0 threshold.
									if (accumulatedCredit[phfNo] == 0.0) {
										accumulatedCredit[phfNo] = singleCredit[phfNo][sigNo];
									} else {
										accumulatedCredit[phfNo] = accumulatedCredit[phfNo] * singleCredit[phfNo][sigNo];
									}
									newResult.phf2Credit.put(phfName,accumulatedCredit[phfNo]);				
									// The alarm prints, appends to the pcid's report file with
									// every signature matched so far, and notifies the scheduler
									// when a communication channel exists.
									if (!phfMatched[phfNo] && accumulatedCredit[phfNo] >= detectionThreshold[phfNo]) {
										System.out.println(phfName + " on tid:" + tk.tid + " on pid:" + tk.pid + " on pcid:" + tk.pcid + " time: " +
												firstOccurrenceEvidence[sequenceSignature[phfNo][sigNo].size()-1].absoluteTime);
										phfMatched[phfNo] = true;
										newResult.newAlarmedPhf = phfName;
										try {
											BufferedWriter detectionReport = new BufferedWriter(new FileWriter(ActiveMQConsumer.detectionReport.get(tk.pcid), true));
											detectionReport.write(phfName + " on tid:" + tk.tid + " on pid:" + tk.pid + " on pcid:" + tk.pcid
													+ " time: " + firstOccurrenceEvidence[sequenceSignature[phfNo][sigNo].size()-1].absoluteTime);
											detectionReport.newLine();
											detectionReport.write("from evidence signature: ");
											for (int nowSigNo = 0; nowSigNo < phfSignatureCnt[phfNo]; nowSigNo++) {
												if (sigMatched[phfNo][nowSigNo]) {
													detectionReport.write(" " + nowSigNo);
												}
											}
											detectionReport.newLine();
											detectionReport.close();
											if (debugInfo) {
												debugWrite.write(phfName + " on tid:" + tk.tid + " on pid:" + tk.pid + " on pcid:" + tk.pcid
														+ " time: " + firstOccurrenceEvidence[sequenceSignature[phfNo][sigNo].size()-1].absoluteTime);
												debugWrite.newLine();
												debugWrite.write("from evidence signature: ");
												for (int nowSigNo = 0; nowSigNo < phfSignatureCnt[phfNo]; nowSigNo++) {
													if (sigMatched[phfNo][nowSigNo]) {
														debugWrite.write(" " + nowSigNo);
													}
												}
												debugWrite.newLine();
												debugWrite.flush();
											}

											if(communication != null) {
												communication.SendReportToSchdular(tk.tid, tk.pid, phf[phfNo]);
											}

										} catch (IOException e) {
											e.printStackTrace();
										}
									}						
									try {
										// Every credited signature appends a line with its windows
										// and credits, followed by the original positions of its
										// evidence nodes, whether or not the alarm fired.
										BufferedWriter detectionDetails = new BufferedWriter(new FileWriter(ActiveMQConsumer.detectionDetails.get(tk.pcid), true));
										detectionDetails.write(phfName + " sigNo:" + sigNo + " on tid:" + tk.tid + " on pid:" + tk.pid
										+ " on pcid:" + tk.pcid + " time: " + firstOccurrenceEvidence[sequenceSignature[phfNo][sigNo].size()-1].absoluteTime + " usedWindowSize: " + usedWindowsize
										+ " limitedWindowSize: " + windowsize[phfNo][sigNo] + " single credit: " 
										+ singleCredit[phfNo][sigNo] + " present credit: " + accumulatedCredit[phfNo]);
										detectionDetails.newLine();
										for (int i = 0; i < sequenceSignature[phfNo][sigNo].size(); i++) {
											WFANode evidenceItr = firstOccurrenceEvidence[i];
											detectionDetails.write(evidenceItr.originalPos + " ");
										}
										detectionDetails.newLine();
										detectionDetails.close();
												
										if (debugInfo) {
											debugWrite.write("Signature-match:" + phfName + " sigNo:" + sigNo + " on tid:" + tk.tid + " on pid:" + tk.pid
												+ " on pcid:" + tk.pcid + " time: " + firstOccurrenceEvidence[sequenceSignature[phfNo][sigNo].size()-1].absoluteTime + " usedWindowSize: " + usedWindowsize
												+ " limitedWindowSize: " + windowsize[phfNo][sigNo] + " single credit: " 
												+ singleCredit[phfNo][sigNo] + " present credit: " + accumulatedCredit[phfNo]);
											debugWrite.newLine();
											for (int i = 0; i < sequenceSignature[phfNo][sigNo].size(); i++) {
												WFANode evidenceItr = firstOccurrenceEvidence[i];
												debugWrite.write(evidenceItr.originalPos + " ");
											}
											debugWrite.newLine();
											debugWrite.flush();
										}
										
									} catch (IOException e) {
										e.printStackTrace();
									}						
							}
					}
				}
			}	
		}
	}
	
	/**
	 * Tests one signature against current state and credits it on a match. For sequence phfs it
	 * walks succ from startNode along the signature's ids, so each element binds to its earliest
	 * occurrence after the previous one; the match needs a complete walk whose span fits the
	 * window. For the set phf startNode is unused and every required event must be present at
	 * least its required number of times.
	 */
	public void testStartAt(WFANode startNode, int sigNo, int phfNo, Result newResult) {
		newResult.pid = tk.pid;
		newResult.tid = tk.tid;
		newResult.pcid = tk.pcid;
		String phfName = phf[phfNo];
		if (isSequence[phfNo]) 
		{
			int sigLen = sequenceSignature[phfNo][sigNo].size();
			boolean matchFlag = false;
			Arrays.fill(firstOccurrenceEvidence, null);

	
			WFANode cursorNode = startNode;	
			// A missing successor means some element has no later occurrence in the window, so
			// there is no match.
			for (int k = 0; k < sigLen; k++) {
				cursorNode = cursorNode.succ[mapping.get(sequenceSignature[phfNo][sigNo].get(k))];	
				if (cursorNode == null)
				{
					break;
				}                       
				firstOccurrenceEvidence[k] = cursorNode;
			}
			
			int usedWindowsize = 62500;
			if(cursorNode != null) {
				// Example: evidence positions 10, 14 and 30 give a span of 20, which matches if
				// the signature window is at least 20.
				usedWindowsize = firstOccurrenceEvidence[sequenceSignature[phfNo][sigNo].size() - 1].pos - firstOccurrenceEvidence[0].pos;
				
				if (usedWindowsize < 0) { // in case this occur on circle
					usedWindowsize = usedWindowsize + 62500;
				}
			}
			if (cursorNode != null) {	
				
				if(usedWindowsize <= windowsize[phfNo][sigNo]) {
					matchFlag = true; 
				}				
			}
			
			if (matchFlag) {
						sigMatched[phfNo][sigNo] = true;			
						if (!newResult.phf2Credit.containsKey(phfName)) {
							newResult.phf2Credit.put(phfName, 0.0);
						}		
						if (accumulatedCredit[phfNo] == 0.0) {
							accumulatedCredit[phfNo] = singleCredit[phfNo][sigNo];
						} else {
							accumulatedCredit[phfNo] = accumulatedCredit[phfNo] * singleCredit[phfNo][sigNo];
						}
						newResult.phf2Credit.put(phfName,accumulatedCredit[phfNo]);				
						if (!phfMatched[phfNo] && accumulatedCredit[phfNo] >= detectionThreshold[phfNo]) {
							System.out.println(phfName + " on tid:" + tk.tid + " on pid:" + tk.pid + " on pcid:" + tk.pcid + " time: " +
									firstOccurrenceEvidence[sequenceSignature[phfNo][sigNo].size()-1].absoluteTime);
							phfMatched[phfNo] = true;
							newResult.newAlarmedPhf = phfName;
							try {
								BufferedWriter detectionReport = new BufferedWriter(new FileWriter(ActiveMQConsumer.detectionReport.get(tk.pcid), true));
								detectionReport.write(phfName + " on tid:" + tk.tid + " on pid:" + tk.pid + " on pcid:" + tk.pcid
										+ " time: " + firstOccurrenceEvidence[sequenceSignature[phfNo][sigNo].size()-1].absoluteTime);
								detectionReport.newLine();
								detectionReport.write("from evidence signature: ");
								for (int nowSigNo = 0; nowSigNo < phfSignatureCnt[phfNo]; nowSigNo++) {
									if (sigMatched[phfNo][nowSigNo]) {
										detectionReport.write(" " + nowSigNo);
									}
								}
								detectionReport.newLine();
								detectionReport.close();
								if (debugInfo) {
									debugWrite.write("Report:" + phfName + " on tid:" + tk.tid + " on pid:" + tk.pid + " on pcid:" + tk.pcid
											+ " time: " + firstOccurrenceEvidence[sequenceSignature[phfNo][sigNo].size()-1].absoluteTime);
									debugWrite.newLine();
									debugWrite.write("from evidence signature: ");
									for (int nowSigNo = 0; nowSigNo < phfSignatureCnt[phfNo]; nowSigNo++) {
										if (sigMatched[phfNo][nowSigNo]) {
											debugWrite.write(" " + nowSigNo);
										}
									}
									debugWrite.newLine();
									debugWrite.flush();
								}

								//send to scheduler
								if(communication != null) {
									communication.SendReportToSchdular(tk.tid, tk.pid, phf[phfNo]);
								}

							} catch (IOException e) {
								e.printStackTrace();
							}
						}						
						try {
							BufferedWriter detectionDetails = new BufferedWriter(new FileWriter(ActiveMQConsumer.detectionDetails.get(tk.pcid), true));
							detectionDetails.write(phfName + " sigNo:" + sigNo + " on tid:" + tk.tid + " on pid:" + tk.pid
							+ " on pcid:" + tk.pcid + " time: " + firstOccurrenceEvidence[sequenceSignature[phfNo][sigNo].size()-1].absoluteTime + " usedWindowSize: " + usedWindowsize
							+ " limitedWindowSize: " + windowsize[phfNo][sigNo] + " single credit: " 
							+ singleCredit[phfNo][sigNo] + " present credit: " + accumulatedCredit[phfNo]);
							detectionDetails.newLine();
							for (int i = 0; i < sequenceSignature[phfNo][sigNo].size(); i++) {
								WFANode evidenceItr = firstOccurrenceEvidence[i];
								detectionDetails.write(evidenceItr.originalPos + " ");
							}
							detectionDetails.newLine();
							detectionDetails.close();
							
							if (debugInfo) {
								debugWrite.write("Signature-match:" + phfName + " sigNo:" + sigNo + " on tid:" + tk.tid + " on pid:" + tk.pid
									+ " on pcid:" + tk.pcid + " time: " + firstOccurrenceEvidence[sequenceSignature[phfNo][sigNo].size()-1].absoluteTime + " usedWindowSize: " + usedWindowsize
									+ " limitedWindowSize: " + windowsize[phfNo][sigNo] + " single credit: " 
									+ singleCredit[phfNo][sigNo] + " present credit: " + accumulatedCredit[phfNo]);
								debugWrite.newLine();
								for (int i = 0; i < sequenceSignature[phfNo][sigNo].size(); i++) {
									WFANode evidenceItr = firstOccurrenceEvidence[i];
									debugWrite.write(evidenceItr.originalPos + " ");
								}
								debugWrite.newLine();
								debugWrite.flush();
							}
							
						} catch (IOException e) {
							e.printStackTrace();
						}						
			}			
		} else {		
			// for set signature
			boolean matchFlag = true;
			// Any event short of its count ends the check; e.g. a signature needing X twice fails
			// while traceSet holds one X.
			for (EventRecordM eventRM : setSignature[phfNo][sigNo].keySet()) {
				if (!traceSet.containsKey(eventRM) || traceSet.get(eventRM) < setSignature[phfNo][sigNo].get(eventRM)) {
					matchFlag = false;
					break;
				}
			}
			if (matchFlag) {
				sigMatched[phfNo][sigNo] = true;			
				if (!newResult.phf2Credit.containsKey(phfName)) {
					newResult.phf2Credit.put(phfName, 0.0);
				}		
				if (accumulatedCredit[phfNo] == 0.0) {
					accumulatedCredit[phfNo] = singleCredit[phfNo][sigNo];
				} else {
					accumulatedCredit[phfNo] = accumulatedCredit[phfNo] * singleCredit[phfNo][sigNo];
				}
				newResult.phf2Credit.put(phfName,accumulatedCredit[phfNo]);
				
				if (!phfMatched[phfNo] && accumulatedCredit[phfNo] >= detectionThreshold[phfNo]) {
					// Set matches have no evidence nodes, so the newest init event supplies the
					// time and the window's first and last events supply the positions.
					System.out.println(phfName + " on tid:" + tk.tid + " on pid:" + tk.pid + " on pcid:" + tk.pcid + " time: " +
							traceList.getLast().absoluteTime);
					phfMatched[phfNo] = true;
					newResult.newAlarmedPhf = phfName;
					try {
						BufferedWriter detectionReport = new BufferedWriter(new FileWriter(ActiveMQConsumer.detectionReport.get(tk.pcid), true));
						detectionReport.write(phfName + " on tid:" + tk.tid + " on pid:" + tk.pid + " on pcid:" + tk.pcid
								+ " time: " + traceList.getLast().absoluteTime);
						detectionReport.newLine();
						detectionReport.write("from evidence signature: ");
						for (int nowSigNo = 0; nowSigNo < phfSignatureCnt[phfNo]; nowSigNo++) {
							if (sigMatched[phfNo][nowSigNo]) {
								detectionReport.write(" " + nowSigNo);
							}
						}
						detectionReport.newLine();
						detectionReport.close();

						//send to scheduler
						if(communication!=null) {
							communication.SendReportToSchdular(tk.tid, tk.pid, phf[phfNo]);
						}

					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				try {
					BufferedWriter detectionDetails = new BufferedWriter(new FileWriter(ActiveMQConsumer.detectionDetails.get(tk.pcid), true));
					detectionDetails.write(phfName + " sigNo:" + sigNo + " on tid:" + tk.tid + " on pid:" + tk.pid
						+ " on pcid:" + tk.pcid + " time: " + traceList.getLast().absoluteTime + " single credit: " 
						+ singleCredit[phfNo][sigNo] + " present credit: " + accumulatedCredit[phfNo]);
					detectionDetails.newLine();
					detectionDetails.write(traceList.getFirst().originalPos + " " + traceList.getLast().originalPos);
					detectionDetails.newLine();
					detectionDetails.close();
				} catch (IOException e) {
					e.printStackTrace();
				}								
			}
		}
	}

	
	/**
	 * Runs every not-yet-matched signature of the selected kind, collecting credits into one
	 * Result that is published only if some signature matched during this call. phfNo 2 goes
	 * through the repeated-match test, with MatchFrequency (default 1) as the required count.
	 */
	@Override
	public void detect(boolean forSequence)
	{
		Result newResult = new Result();
		int MAXMATCH = SysConfig.getInt("MatchFrequency", 1);	
		for (int phfNo = 0; phfNo < MaxPhfCnt; phfNo++) 
		{
			if (isSequence[phfNo] && forSequence) 
			{
				for (int sigNo = 0; sigNo < phfSignatureCnt[phfNo]; sigNo++) 
				{
					if (!sigMatched[phfNo][sigNo]) 
					{
						if(phfNo==2) // handle remote desktop
							testStartByFactorAt(this.root, sigNo, phfNo, newResult, MAXMATCH);
						else
						    testStartAt(this.root, sigNo, phfNo, newResult);
					}
				}				
			} 
			else if (!isSequence[phfNo] && !forSequence)
			{
				for (int sigNo = 0; sigNo < phfSignatureCnt[phfNo]; sigNo++) 
				{
					if (!sigMatched[phfNo][sigNo]) 
					{
						testStartAt(null, sigNo, phfNo, newResult);
					}
				}
			}	
		}			
		if (!newResult.phf2Credit.isEmpty()) {
			publisher.output(newResult);
		}
	}
	

	/**
	 * confirmResult collects distinct remote-desktop hits not tied to a dispatch call.
	 * remoteDesktopBenign, once set by a message pairing, is never cleared here and stops further
	 * remote-desktop testing unless benignContinue is true.
	 */
	public Set<CacheResult> confirmResult = new HashSet<CacheResult>();
	public boolean remoteDesktopBenign = false;
	public boolean benignContinue = false;
	
	/**
	 * Feeds one event to the sequence side. Only event types in usefulParameter do anything: they
	 * move the dispatch countdown and the cache, add automaton nodes, prune the oldest nodes and
	 * run sequence detection.
	 */
	@Override
	public void inputPHF(EventRecord_NormalTest record) {
		this.detectedSequenceTraceEventCnt++;	
		if (this.detectedSequenceTraceEventCnt % 10000 == 0)
		{
			System.out.println("pid" + tk.pid + "_tid" + tk.tid + "_pcid" + tk.pcid + "_SEQ:" + this.detectedSequenceTraceEventCnt
					+ " Timestamp: " + System.currentTimeMillis());
		}
		

		String eventType = record.eventType;
		if (usefulParameter.containsKey(eventType)) {		
			nodeNo++;
			if(needDumpEvent) {
				try {
					dumpWriter.write("[" + nodeNo + "]" + record.eventType + " @ " + record.parameter);	
					dumpWriter.newLine();
					dumpWriter.flush();	
				} catch (IOException e) {
					e.printStackTrace();
				}
			}	

			// record getMsg or dispatchMsg
			if(record.parameter.equals("SystemCall:NtUserDispatchMessage")) {
				this.curMsgDipatchWindow = SysConfig.getInt("DispatchMessageWindowSize", 10);
			} 
			else {
				curMsgDipatchWindow--;
			}
			
			// detect benign remote desktop & update cache
			if(record.parameter.equals("SystemCall:NtUserGetMessage") 
					|| record.parameter.equals("SystemCall:NtUserPeekMessage")) {
				Iterator<CacheResult> iterator = cacheResults.iterator();
				while(iterator.hasNext()) {
					CacheResult result = iterator.next();
					if(result.hasDispatchMsg && result.getMsgWindow >= 0 && !result.msgMatch) {
						result.msgMatch = true;
						iterator.remove();
						if(debugInfo && !remoteDesktopBenign)
						{
								try {
									debugWrite.write("Potential Benign[MSG PAIR]" + "[" + result.no + "]:" + result.phfName + " on threadid:" + result.tid + " on pid:" + result.pid
											+ " time: " + result.evidence[sequenceSignature[result.phfNo][result.sigNo].size() - 1].absoluteTime);
									debugWrite.newLine();
									debugWrite.flush();
								} catch (IOException e) {
									e.printStackTrace();
								}							
						}
							
						remoteDesktopBenign = true;
					}
				}
			} else {
				// Any other useful event ages the cached hits; a hit whose window falls below zero
				// is passed to confirmation as if no dispatch call had been seen.
				Iterator<CacheResult> iterator = cacheResults.iterator();
				while(iterator.hasNext()) {
					CacheResult result = iterator.next();
					result.getMsgWindow--;
					if(result.getMsgWindow < 0) { // time out of message window
						confirmCacheResult(result);
						iterator.remove();
					}
				}
			}

			
			if (usefulParameter.containsKey(eventType)) {
				//update last for new WFA node
				WFANode[] newlast = new WFANode[uniqueEventCnt + 1];  // own copy
				for (int j = 0; j <= uniqueEventCnt; j++) 
					newlast[j] = last[j];				
				
				// Example: with usefulParameter[A] = {"", p}, record (A, p) makes two nodes, one
				// for (A, "") and one for (A, p); record (A, q) makes only the generic one.
				for(String itrParameter: usefulParameter.get(eventType)) {
					if (!(itrParameter.equals("") || itrParameter.equals(record.parameter)))
					{
						continue;
					}
					EventRecordM eventRM = new EventRecordM(eventType, itrParameter);
					int nextEventNum = mapping.get(eventRM);
		
					// create a new WFA node and link it
					WFANode newNode = new WFANode(WFADetector.uniqueEventCnt);
					WFA.add(newNode);				
					//link
					for (int j = 0; j <= uniqueEventCnt; j++) 
					{
						//link every node whose succ is null to newnode
						WFANode iterNode = last[j];
						while (iterNode != null && iterNode.succ[nextEventNum] == null) 
						{
							iterNode.succ[nextEventNum] = newNode;
							iterNode = iterNode.pred;
						}
					}
					// pred is the previous newest node with the same id, so later walks from this
					// node also reach the older ones.
					newNode.pred = last[nextEventNum];
					// pos drives window spans and pruning; originalPos, absoluteTime and debugNo
					// are only reported.
					newNode.pos = record.order;
					newNode.originalPos = record.originalOrder;
					newNode.absoluteTime = record.absoluteTime;
					newNode.debugNo = nodeNo;
					newlast[nextEventNum] = newNode;            
				}
				// update last
				last = newlast;
		
				// garbage collection
				if (WFA.size() > 0) 
				{
					//judge window size
					int presentWindowsize = WFA.getLast().pos - WFA.getFirst().pos;
					if (presentWindowsize < 0) {
						presentWindowsize += 62500;
					}
									
					//remove the first node while the window exceeds the largest sequence signature window 
					while( presentWindowsize > sequenceSignatureMaxWindowsize) {
						// Only the root's entry for the removed node's own id can point at it,
						// because succ[id] always targets a node of that id; that entry moves to
						// the next node of the same id, or is cleared together with last when none
						// remains.
						for (int i = 0; i < uniqueEventCnt; i++) 
						{
							if (root.succ[i] == WFA.getFirst()) // root match WFA.first, we should modify root
							{
								root.succ[i] = WFA.getFirst().succ[i];        // root point to next of WFA.first
								if (WFA.getFirst().succ[i] != null)        // Next is not empty
								{   
									WFA.getFirst().succ[i].pred = root;        // next(Wfa.first) point forward to root
								}
								else{
									this.last[i] = null;
								}
								break;
							}
						}		
						// remove the first node
						WFA.removeFirst();
						
						//judge window size
						presentWindowsize = WFA.getLast().pos - WFA.getFirst().pos;
						if (presentWindowsize < 0) {
							presentWindowsize += 62500;
						}
					}
				}
			}
			// Detection runs after every useful event, once the automaton contains it.
			detect(true);
		}
	}	
	
	@Override
	public void inputInit(EventRecord_NormalTest record) {
		this.detectedSetTraceEventCnt++;	
		if (this.detectedSetTraceEventCnt % 10000 == 0)
		{
			System.out.println("pid" + tk.pid + "_tid" + tk.tid + "_pcid" + tk.pcid + "_INIT:" + this.detectedSetTraceEventCnt
					+ " Timestamp: " + System.currentTimeMillis());
		}
		
		/*set trace*/
		EventRecordM eventRM = new EventRecordM(record.eventType, record.parameter);
		eventRM.absoluteTime = record.absoluteTime;
		eventRM.originalPos = record.originalOrder;
		if (!traceSet.containsKey(eventRM))
		{
			traceSet.put(eventRM, 1);
		} 
		else{
			traceSet.put(eventRM, traceSet.get(eventRM) + 1);
		}
		
		traceList.add(eventRM);
		
		// One event is dropped per call, which holds the window at the limit once full; e.g. with
		// a limit of 10000, the 10001st event pushes out the first.
		if (traceList.size() > WFADetector.setSignatureMaxWindowsize) 
		{
			// remove the first one
			eventRM = traceList.getFirst();
			traceSet.put(eventRM, traceSet.get(eventRM) - 1);
			traceList.removeFirst();
		}
				
		detect(false);

	}
	
	/**
	 * Confirms a cached remote-desktop hit whose message window ran out: a hit already in
	 * confirmResult is ignored, otherwise it is added, and once enough distinct hits exist the
	 * signature is credited and reported as in testStartByFactorAt using the evidence saved in the
	 * cache entry. It builds and publishes its own Result.
	 */
	private void confirmCacheResult(CacheResult cacheResult) 
	{
		Result newResult = new Result();
		newResult.pid = tk.pid;
		newResult.tid = tk.tid;
		newResult.pcid = tk.pcid;
		if(confirmResult.contains(cacheResult)) 
		{
			return;
		}
	
		int phfNo = cacheResult.phfNo;
		int sigNo = cacheResult.sigNo;
		String phfName = cacheResult.phfName;
		// The span stored when the hit was cached, reported as usedWindowSize.
		int usedWindowsize = cacheResult.usedRange;

		if (debugInfo) {
			try {
				debugWrite.write("Find potential phf:" + phfName + " on tid:" + tk.tid + " on pid:" + tk.pid
						+ " on pcid:" + tk.pcid + " time: " + cacheResult.evidence[sequenceSignature[phfNo][sigNo].size() - 1].absoluteTime);
				debugWrite.newLine();
				debugWrite.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		confirmResult.add(cacheResult);
		if (confirmResult.size() >= SysConfig.getInt("RemoteDesktopMaxMatch", 5)) { // do confirm		
					sigMatched[phfNo][sigNo] = true;			
					if (!newResult.phf2Credit.containsKey(phfName)) {
						newResult.phf2Credit.put(phfName, 0.0);
					}		
					if (accumulatedCredit[phfNo] == 0.0) {
						accumulatedCredit[phfNo] = singleCredit[phfNo][sigNo];
					} else {
						accumulatedCredit[phfNo] = accumulatedCredit[phfNo] * singleCredit[phfNo][sigNo];
					}
					newResult.phf2Credit.put(phfName,accumulatedCredit[phfNo]);				
					if (!phfMatched[phfNo] && accumulatedCredit[phfNo] >= detectionThreshold[phfNo]) {
						System.out.println(phfName + " on tid:" + tk.tid + " on pid:" + tk.pid + " on pcid:" + tk.pcid + " time: " +
								cacheResult.evidence[sequenceSignature[phfNo][sigNo].size()-1].absoluteTime);
						phfMatched[phfNo] = true;
						newResult.newAlarmedPhf = phfName;
						try {
							BufferedWriter detectionReport = new BufferedWriter(new FileWriter(ActiveMQConsumer.detectionReport.get(tk.pcid), true));
							detectionReport.write(phfName + " on tid:" + tk.tid + " on pid:" + tk.pid + " on pcid:" + tk.pcid
									+ " time: " + cacheResult.evidence[sequenceSignature[phfNo][sigNo].size()-1].absoluteTime);
							detectionReport.newLine();
							detectionReport.write("from evidence signature: ");
							for (int nowSigNo = 0; nowSigNo < phfSignatureCnt[phfNo]; nowSigNo++) {
								if (sigMatched[phfNo][nowSigNo]) {
									detectionReport.write(" " + nowSigNo);
								}
							}
							detectionReport.newLine();
							detectionReport.close();
							if (debugInfo) {
								debugWrite.write("Report:" + phfName + " on tid:" + tk.tid + " on pid:" + tk.pid + " on pcid:" + tk.pcid
										+ " time: " + cacheResult.evidence[sequenceSignature[phfNo][sigNo].size()-1].absoluteTime);
								debugWrite.newLine();
								debugWrite.write("from evidence signature: ");
								for (int nowSigNo = 0; nowSigNo < phfSignatureCnt[phfNo]; nowSigNo++) {
									if (sigMatched[phfNo][nowSigNo]) {
										debugWrite.write(" " + nowSigNo);
									}
								}
								debugWrite.newLine();
								debugWrite.flush();
							}

							//send to scheduler
							if(communication != null) {
								communication.SendReportToSchdular(tk.tid, tk.pid, phf[phfNo]);
							}

						} catch (IOException e) {
							e.printStackTrace();
						}
					}						
					try {
						BufferedWriter detectionDetails = new BufferedWriter(new FileWriter(ActiveMQConsumer.detectionDetails.get(tk.pcid), true));
						detectionDetails.write(phfName + " sigNo:" + sigNo + " on tid:" + tk.tid + " on pid:" + tk.pid
						+ " on pcid:" + tk.pcid + " time: " + cacheResult.evidence[sequenceSignature[phfNo][sigNo].size()-1].absoluteTime + " usedWindowSize: " + usedWindowsize
						+ " limitedWindowSize: " + windowsize[phfNo][sigNo] + " single credit: " 
						+ singleCredit[phfNo][sigNo] + " present credit: " + accumulatedCredit[phfNo]);
						detectionDetails.newLine();
						for (int i = 0; i < sequenceSignature[phfNo][sigNo].size(); i++) {
							WFANode evidenceItr = cacheResult.evidence[i];
							detectionDetails.write(evidenceItr.originalPos + " ");
						}
						detectionDetails.newLine();
						detectionDetails.close();
						
						if (debugInfo) {
							debugWrite.write("Signatrue match:" + phfName + " sigNo:" + sigNo + " on tid:" + tk.tid + " on pid:" + tk.pid
								+ " on pcid:" + tk.pcid + " time: " + cacheResult.evidence[sequenceSignature[phfNo][sigNo].size()-1].absoluteTime + " usedWindowSize: " + usedWindowsize
								+ " limitedWindowSize: " + windowsize[phfNo][sigNo] + " single credit: " 
								+ singleCredit[phfNo][sigNo] + " present credit: " + accumulatedCredit[phfNo]);
							debugWrite.newLine();
							for (int i = 0; i < sequenceSignature[phfNo][sigNo].size(); i++) {
								WFANode evidenceItr =cacheResult.evidence[i];
								debugWrite.write(evidenceItr.originalPos + " ");
							}
							debugWrite.newLine();
							debugWrite.flush();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}					
		}	
		if (!newResult.phf2Credit.isEmpty()) {
			publisher.output(newResult);
		}
	}	

	
	
	/**
	 * Per-thread append-mode writers for dumping useful events and for debug traces; both stay
	 * null unless the four-argument constructor enables and opens them. nodeNo numbers the useful
	 * events in that output.
	 */
	public BufferedWriter dumpWriter;
	public boolean needDumpEvent;
	public long nodeNo = 0; //for debugging

	
	public boolean debugInfo = false;
	public BufferedWriter debugWrite = null;
}
