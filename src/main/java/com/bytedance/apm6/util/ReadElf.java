/*
 * Opens an ELF file, validates its identification and header, and records where the symbol and
 * string tables lie, so callers can ask whether a named function symbol exists. The constructor
 * parses the header at once and the file stays open until close is called. readHeader decodes
 * header fields in file order and hands the section table location to readSectionHeaders, which
 * finds the section-name table first and then resolves each section's name. hasFuncSymbolInFile
 * picks an in-memory or streaming scan of .symtab by table size and closes the file afterwards.
 * Only little-endian files are accepted.
 */
package com.bytedance.apm6.util;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ReadElf {

    /**
     * Length of the e_ident identification block; the constructor rejects any file shorter than
     * this.
     */
    private static final int EI_NIDENT = 16;

    /**
     * EI_CLASS and EI_DATA are byte positions inside e_ident holding the address class and the
     * data encoding.
     */
    private static final int EI_CLASS = 4;

    private static final int EI_DATA = 5;

    private static final int EV_CURRENT = 1;

    private static final int ELFCLASS32 = 1;

    private static final int ELFCLASS64 = 2;

    private static final int ELFDATA2LSB = 1;

    private static final int ELFDATA2MSB = 2;

    /**
     * The machine types below are the only e_machine values readHeader accepts.
     */
    private static final int EM_386 = 3;

    private static final int EM_MIPS = 8;

    private static final int EM_ARM = 40;

    private static final int EM_X86_64 = 62;

    private static final int EM_AARCH64 = 183;

    private static final int EM_QDSP6 = 164;

    private static final int SHT_STRTAB = 3;

    private static final int SHT_DYNAMIC = 6;

    private static final int SHT_DYNSYM = 11;

    private static final int SHT_SYMTAB = 2;

    private static final long PT_LOAD = 0x00000001L;

    /**
     * The first four bytes of the file must equal these.
     */
    private static final byte[] ELFMAG = {0x7f, 'E', 'L', 'F'};

    private final RandomAccessFile mFile;

    private final String mPath;

    /**
     * Scratch buffer shared by readX and readString; readString loads up to all 512 bytes while
     * looking for a name's terminator, overwriting whatever readX left there.
     */
    private final byte[] mBuffer = new byte[512];

    private int mAddrSize; //地址大小，由File class决定(4或8)

    private int mEndian; //Data encoding(所有的用1表示)

    private int mType;  //Object file type

    private boolean mIsPIE; //Type:EXEC（可执行文件）:不是PIE文件；DYN(共享目标文件):这个文件可能是PIE(position independent executable，位置无关可执行文件)，也可能是SO文件

    private boolean mIsDynamic; //存在SHT_DYNAMIC类型的段

    /**
     * Each offset stays 0 when its section is absent; the string lookups treat offset 0 as no
     * table and return null.
     */
    private long mShStrTabOffset; //.shstrtab(节头字符表)段的文件偏移

    private long mShStrTabSize; //.shstrtab(节头字符表)段的段大小

    private long mDynStrOffset; //.dynstr(动态链接字符表)段的文件偏移

    private long mDynStrSize;//.dynstr(动态链接字符表)段的段大小

    private long mDynSymOffset; //.dynsym(动态链接符号表)段的文件偏移

    private long mDynSymSize;   //.dynsym(动态链接符号表)段的段大小

    private long mStrTabOffset; //.strtab(字符表)段的文件偏移

    private long mStrTabSize; //.strtab(字符表)段的段大小

    private long mSymTabOffset; //.symtab(符号表)段的文件偏移

    private long mSymTabSize; //.symtab(符号表)段的段大小


    @SuppressWarnings({"unused", "PMD.EmptyMethodInAbstractClassShouldBeAbstract"})
    public static class Symbol {

        public static final int STB_LOCAL = 0;

        public static final int STB_GLOBAL = 1;

        public static final int STB_WEAK = 2;

        public static final int STB_LOPROC = 13;

        public static final int STB_HIPROC = 15;

        public static final int STT_NOTYPE = 0;

        public static final int STT_OBJECT = 1;

        public static final int STT_FUNC = 2;

        public static final int STT_SECTION = 3;

        public static final int STT_FILE = 4;

        public static final int STT_COMMON = 5;

        public static final int STT_TLS = 6; //Thread local data

        public final String name;

        public final int bind;

        public final int type;

        // info packs the binding in its high four bits and the type in its low four; for example
        // 0x12 gives bind 1 (GLOBAL) and type 2 (FUNC).
        Symbol(String name, int info) {
            this.name = name;
            this.bind = (info >> 4) & 0xf;
            this.type = info & 0xf;
        }

        @Override
        public String toString() {
            return "Symbol[" + name + "," + toBind() + "," + toType() + "]";
        }

        private String toBind() {
            switch (bind) {
                case STB_LOCAL: {
                    return "LOCAL";
                }
                case STB_GLOBAL: {
                    return "GLOBAL";
                }
                case STB_WEAK: {
                    return "WEAK";
                }
                default: {
                    return "STB_??? (" + bind + ")";
                }
            }
        }

        private String toType() {
            switch (type) {
                case STT_NOTYPE: {
                    return "NOTYPE";
                }
                case STT_OBJECT: {
                    return "OBJECT";
                }
                case STT_FUNC: {
                    return "FUNC";
                }
                case STT_SECTION: {
                    return "SECTION";
                }
                case STT_FILE: {
                    return "FILE";
                }
                case STT_COMMON: {
                    return "COMMON";
                }
                case STT_TLS: {
                    return "TLS";
                }
                default: {
                    return "STT_??? (" + type + ")";
                }
            }
        }
    }


    /**
     * If the file is too short or its header is rejected, the file is closed before the exception
     * propagates, so a failed construction leaves nothing open.
     */
    private ReadElf(File file) throws IOException {
        mPath = file.getPath();
        mFile = new RandomAccessFile(file, "r");
        boolean success = false;
        try {
            if (mFile.length() < EI_NIDENT) {
                throw new IllegalArgumentException("Too small to be an ELF file: " + file);
            }
            readHeader();
            success = true;
        } finally {
            if (!success) {
                close();
            }
        }
    }

    /**
     * The caller owns the returned reader and must call close on it.
     */
    public static ReadElf read(File file) throws IOException {
        return new ReadElf(file);
    }

    private Map<String, Symbol> mSymbols;

    private Map<String, Symbol> mDynamicSymbols;

    /**
     * Fields are read in their exact on-disk order because every read helper advances the file
     * pointer; readOff and readAddr widths depend on mAddrSize, so the class byte has to be
     * decoded first.
     */
    private void readHeader() throws IOException {
        //文件头
        mFile.seek(0);
        mFile.readFully(mBuffer, 0, EI_NIDENT);

        if (mBuffer[0] != ELFMAG[0] || mBuffer[1] != ELFMAG[1] || mBuffer[2] != ELFMAG[2] || mBuffer[3] != ELFMAG[3]) {
            throw new IllegalArgumentException("Invalid ELF file: " + mPath);
        }

        //file class
        final int EI_CLASS = mBuffer[ReadElf.EI_CLASS];
        if (EI_CLASS == ReadElf.ELFCLASS32) {
            mAddrSize = 4;
        } else if (EI_CLASS == ReadElf.ELFCLASS64) {
            mAddrSize = 8;
        } else {
            throw new IOException("Invalid ELF EI_CLASS: " + EI_CLASS + ": " + mPath);
        }

        //data encoding
        mEndian = mBuffer[ReadElf.EI_DATA];
        // Big-endian files are refused, so every later multi-byte read uses little-endian order.
        if (mEndian == ReadElf.ELFDATA2MSB) {
            throw new IOException("Unsupported ELFDATA2MSB file: " + mPath);
        } else if (mEndian != ReadElf.ELFDATA2LSB) {
            throw new IOException("Invalid ELF EI_DATA: " + mEndian + ": " + mPath);
        }

        long e_shoff = 0L; //Section header table's file offset
        int e_shentsize = 0; //Size, in bytes, of each entry in the section header table
        int e_shnum = 0; //Number of entries in the section header table
        int e_shstrndx = 0; //Index of the .shstrtab section

        //一个头字段
        mType = readHalf(); //object file type

        final int e_machine = readHalf(); //Required architecture

        if (e_machine != ReadElf.EM_386 && e_machine != ReadElf.EM_X86_64 && e_machine != ReadElf.EM_AARCH64
                && e_machine != ReadElf.EM_ARM && e_machine != ReadElf.EM_MIPS && e_machine != ReadElf.EM_QDSP6) {
            throw new IOException("Invalid ELF e_machine: " + e_machine + ": " + mPath);
        }
        // Each listed architecture must match its word size; MIPS passes with either class.
        if ((e_machine == ReadElf.EM_386 && EI_CLASS != ReadElf.ELFCLASS32) ||
                (e_machine == ReadElf.EM_X86_64 && EI_CLASS != ReadElf.ELFCLASS64) ||
                (e_machine == ReadElf.EM_AARCH64 && EI_CLASS != ReadElf.ELFCLASS64) ||
                (e_machine == ReadElf.EM_ARM && EI_CLASS != ReadElf.ELFCLASS32) ||
                (e_machine == ReadElf.EM_QDSP6 && EI_CLASS != ReadElf.ELFCLASS32)) {
            throw new IOException("Invalid e_machine/EI_CLASS ELF combination: " +
                    e_machine + "/" + EI_CLASS + ": " + mPath);
        }


        // Every header field up to e_shstrndx is read in turn even when only a few are kept, since
        // each read moves the pointer to the next field.
        final long e_version = readWord(); //ELF version
        if (e_version != ReadElf.EV_CURRENT) {
            throw new IOException("Invalid e_version: " + e_version + ": " + mPath);
        }
        final long e_entry = readAddr(); //Entry point address
        final long e_phoff = readOff(); //Program header table's file offset
        e_shoff = readOff(); //Section header table's file offset
        final long e_flags = readWord(); //Processor-specific flags
        final int e_ehsize = readHalf(); //ELF header's size in bytes
        final int e_phentsize = readHalf(); //Size in bytes of each entry in the program header table
        final int e_phnum = readHalf(); //Number of entries in the program header table
        e_shentsize = readHalf(); //Size, in bytes, of each entry in the section header table
        e_shnum = readHalf(); //Number of entries in the section header table
        e_shstrndx = readHalf(); //Index of the.shstrtab section

        readSectionHeaders(e_shoff, e_shnum, e_shentsize, e_shstrndx);
    }

    /**
     * The entry at e_shstrndx is read first so section names can be resolved; e.g. e_shoff 0x1000,
     * entry size 40 and index 28 seek to 0x1000 + 1120 = 0x1460.
     */
    private void readSectionHeaders(long e_shoff, int e_shnum, int e_shentsize, int e_shstrndx) throws IOException {
        //段头表
        //Seek to the section header with the index e_shstrndx
        mFile.seek(e_shoff + (e_shstrndx * e_shentsize));

        final long sh_name = readWord(); //Section name

        final long sh_type = readWord(); //Section type

        final long sh_flags = readX(mAddrSize); //Section's attributes

        final long sh_addr = readAddr(); //Virtual address in memory

        final long sh_offset = readOff(); //Offset in file

        final long sh_size = readX(mAddrSize); //Size of section in bytes

        // Only if that entry is a string table does it become the name table; otherwise its offset
        // stays 0, every name lookup returns null and no symbol or string table gets recorded.
        if (sh_type == SHT_STRTAB) {
            mShStrTabOffset = sh_offset;

            mShStrTabSize = sh_size;
        }

        //循环对每个段头进行操作
        for (int i = 0; i < e_shnum; ++i) {
            // The name-table entry was handled above; every other entry is matched by type and
            // name, since .symtab and .dynsym share types and .strtab and .dynstr share
            // SHT_STRTAB.
            if (i == e_shstrndx) {
                continue;
            }
            // Seeking to each entry separately skips the header fields after sh_size, which are
            // never read.
            mFile.seek(e_shoff + (i * e_shentsize));
            final long sh2_name = readWord();
            final long sh2_type = readWord();
            final long sh2_flags = readX(mAddrSize);
            final long sh2_addr = readAddr();
            final long sh2_offset = readOff();
            final long sh2_size = readX(mAddrSize);
            //Record the locations of the symbol tables(SHT_SYMTAB、SHT_DYNSYM)
            if (sh2_type == SHT_SYMTAB || sh2_type == SHT_DYNSYM) {
                String name = readShStrTabEntry(sh2_name);
                if (".symtab".equals(name)) {
                    mSymTabOffset = sh2_offset;
                    mSymTabSize = sh2_size;
                } else if (".dynsym".equals(name)) {
                    mDynSymOffset = sh2_offset;
                    mDynSymSize = sh2_size;
                }
            } else if (sh2_type == SHT_STRTAB) {
                String name = readShStrTabEntry(sh2_name);
                if (".strtab".equals(name)) {
                    mStrTabOffset = sh2_offset;
                    mStrTabSize = sh2_size;
                } else if (".dynstr".equals(name)) {
                    mDynStrOffset = sh2_offset;
                    mDynStrSize = sh2_size;
                }
            } else if (sh2_type == ReadElf.SHT_DYNAMIC) {
                mIsDynamic = true;
            }
        }
    }

    /**
     * offset indexes the section-name table; a missing table or an out-of-range index gives null
     * instead of reading elsewhere in the file.
     */
    private String readShStrTabEntry(long offset) throws IOException {
        if (mShStrTabOffset == 0 || offset < 0 || offset >= mShStrTabSize) {
            return null;
        }
        return readString(mShStrTabOffset + offset);
    }

    /**
     * Same bounds check as readShStrTabEntry, for whichever string table the caller passes.
     */
    private String readStrTabEntry(long strOffset, long strSize, long offset) throws IOException {
        if (strOffset == 0 || offset < 0 || offset >= strSize) {
            return null;
        }
        return readString(strOffset + offset);
    }


    private int readHalf() throws IOException {
        return (int) readX(2);
    }

    private long readWord() throws IOException {
        return readX(4);
    }

    private long readOff() throws IOException {
        return readX(mAddrSize);
    }

    private long readAddr() throws IOException {
        return readX(mAddrSize);
    }

    /**
     * Assembles byteCount bytes from mBuffer; for little-endian it walks from the last byte down,
     * so bytes 0x34 0x12 give 0x1234.
     */
    private long readX(int byteCount) throws IOException {
        mFile.readFully(mBuffer, 0, byteCount);
        int answer = 0;
        if (mEndian == ELFDATA2LSB) {
            for (int i = byteCount - 1; i >= 0; --i) {
                answer = (answer << 8) | (mBuffer[i] & 0xff);
            }
        } else {
            for (int i = 0, len = byteCount - 1; i <= len; ++i) {
                answer = (answer << 8) | (mBuffer[i] & 0xff);
            }
        }
        return answer;
    }

    /**
     * The pointer is restored afterwards so a sequential walk of headers or symbols resumes where
     * it was; the read is capped at the file's end for names close to it.
     */
    private String readString(long offset) throws IOException {
        long oldPosition = mFile.getFilePointer();
        mFile.seek(offset);
        //Read data into mBuffer then search for null-byte to find string length
        //Making mBuffer bigger helps avoid re-reading data when string is long
        mFile.readFully(mBuffer, 0, (int) Math.min(mBuffer.length, mFile.length() - offset));
        mFile.seek(oldPosition);
        for (int i = 0, len = mBuffer.length; i < len; ++i) {
            if (mBuffer[i] == 0) {
                return new String(mBuffer, 0, i);
            }
        }
        return null;
    }

    /**
     * Reads straight from the file and leaves mBuffer untouched.
     */
    private int readByte() throws IOException {
        return mFile.read() & 0xff;
    }

    /**
     * Close errors are swallowed so close can run from finally blocks and from finalize.
     */
    public void close() {
        try {
            mFile.close();
        } catch (IOException ignored) {
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            close();
        } finally {
            super.finalize();
        }
    }

    /**
     * Only .symtab and .strtab are searched. When the larger of the two is at most 200000 bytes
     * both are loaded into memory; e.g. a 150000-byte symtab with a 250000-byte strtab takes the
     * streaming path.
     */
    public static boolean hasFuncSymbolInFile(File elfFile, String targetSymbolName) throws IOException {
        ReadElf readElf = read(elfFile);
        boolean hasFuncSymbol;
        try {
            if (Math.max(readElf.mSymTabSize, readElf.mStrTabSize) <= 200000L) {
                hasFuncSymbol = readElf.hasFuncSymbolQuick(targetSymbolName);
            } else {
                hasFuncSymbol = readElf.hasFuncSymbol(targetSymbolName);
            }
        } finally {
            readElf.close();
        }
        return hasFuncSymbol;
    }

    /**
     * Walks .symtab one entry at a time; Elf64_Sym places info right after the name while
     * Elf32_Sym puts it after value and size, so its position differs. A match needs an equal name
     * and type STT_FUNC.
     */
    private boolean hasFuncSymbol(String symbolName) throws IOException {
        mFile.seek(mSymTabOffset);
        while (mFile.getFilePointer() < (mSymTabOffset + mSymTabSize)) {
            final long st_name = readWord();
            int info = 0;
            if (mAddrSize == 8) {
                // Elf64_Sym
                info = readByte();
                readByte();    // st_other
                readHalf();    // st_shndx
                readAddr();    // st_value
                readX(mAddrSize); // st_size
            } else {
                // Elf32_Sym
                readAddr();    // st_value
                readWord();    // st_size
                info = readByte();
                readByte();    // st_other
                readHalf();    // st_shndx
            }
            // Name index 0 marks an unnamed symbol; its entry was already fully consumed, so
            // skipping keeps the pointer aligned on the next one.
            if (st_name == 0) {
                continue;
            }
            // readString restores the file pointer, so the loop continues at the next symbol
            // entry.
            String curSymbolName = readStrTabEntry(mStrTabOffset, mStrTabSize, st_name);
            if (TextUtils.equals(symbolName, curSymbolName)) {
                Symbol symbol = new Symbol(curSymbolName, info);
                if (symbol.type == Symbol.STT_FUNC) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Two passes over one buffer: first collect the string-table offsets of every named FUNC
     * symbol, then reload the buffer with .strtab and compare each collected name against the
     * target bytes.
     */
    private boolean hasFuncSymbolQuick(String targetSymbolName) throws IOException {
        Set<Long> nameIndexs = new HashSet<>();
        // Sized to the larger table so the same array can hold .symtab and then .strtab.
        byte[] symTabBuffer = new byte[(int) Math.max(mSymTabSize, mStrTabSize)];

        int startIndex = 0;
        mFile.seek(mSymTabOffset);
        mFile.readFully(symTabBuffer, 0, (int) mSymTabSize);
        while (startIndex < mSymTabSize) {
            final long st_name = readWord(symTabBuffer, startIndex);
            startIndex += 4;
            final int info;
            if (mAddrSize == 8) {
                // Elf64_Sym
                info = readByte(symTabBuffer, startIndex);
                startIndex++;
                startIndex += 1;// st_other
                startIndex += 2;// st_shndx
                startIndex += mAddrSize;// st_value
                startIndex += mAddrSize;// st_size
            } else {
                // Elf32_Sym
                startIndex += mAddrSize;// st_value
                startIndex += 4;// st_size
                info = readByte(symTabBuffer, startIndex);
                startIndex++;
                startIndex += 1;// st_other
                startIndex += 2;// st_shndx
            }
            if (st_name == 0) {
                continue;
            }
            // Only the type nibble of info matters here, so the name is left empty.
            Symbol symbol = new Symbol("", info);
            if (symbol.type == Symbol.STT_FUNC) {
                nameIndexs.add(st_name);
            }
        }

        mFile.seek(mStrTabOffset);
        mFile.readFully(symTabBuffer, 0, (int) mStrTabSize);
        // The target is encoded with the platform default charset.
        byte[] targetBuffer = targetSymbolName.getBytes();
        final int targetBufferSize = targetBuffer.length;
        // A match needs every target byte equal and a zero right after, so a target of "foo" does
        // not match "foobar".
        for (Long nameIndex : nameIndexs) {
            int i = 0;
            for (; i < targetBufferSize; i++) {
                // Comparison stops at the end of the string table.
                if (i + nameIndex >= mStrTabSize) {
                    break;
                }
                if (symTabBuffer[(int) (i + nameIndex)] != targetBuffer[i]) {
                    break;
                }
            }
            if (i == targetBufferSize && symTabBuffer[(int) (i + nameIndex)] == 0) {
                return true;
            }
        }
        return false;
    }

    //////////////////////////////////////////////////////////base on array///////////////////////////////////////////////////////////////

    private int readByte(byte[] buffer, int startIndex) {
        return buffer[startIndex] & 0xff;
    }

    private long readWord(byte[] buffer, int startIndex) throws IOException {
        return readX(4, buffer, startIndex);
    }

    /**
     * Same decoding as readX, but from an in-memory array starting at startIndex, without touching
     * the file pointer.
     */
    private long readX(int byteCount, byte[] buffer, int startIndex) throws IOException {
        int answer = 0;
        if (mEndian == ELFDATA2LSB) {
            for (int i = byteCount - 1; i >= 0; --i) {
                answer = (answer << 8) | (buffer[i + startIndex] & 0xff);
            }
        } else {
            for (int i = 0, len = byteCount - 1; i <= len; ++i) {
                answer = (answer << 8) | (buffer[i + startIndex] & 0xff);
            }
        }
        return answer;
    }

}
